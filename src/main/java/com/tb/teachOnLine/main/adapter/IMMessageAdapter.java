/*
 * Supplies chat-room messages to a list using two row layouts: one for messages sent from this
 * client (direction Out) and one for messages from others. getItemViewType picks the layout.
 * getView inflates and sizes a row only when no recycled view is given, scaling text, padding,
 * margins and the name-badge radius from the screen width against a 1920 reference on tablets or
 * 1280 otherwise. On each bind it sets the name, content and time. Custom messages whose
 * attachment type is "privateChat" show the attachment text, and other messages show their
 * content. notifyData swaps the backing list and redraws it; isOverFlowed is a standalone check of
 * whether a TextView's text fits on one line.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.bean.CustomAttachment;
import com.tb.teachOnLine.bean.PrivateMsgAttachment;
import com.tb.teachOnLine.login.view.IMCustomListView;

import java.util.List;

public class IMMessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and must be non-null, because getCount calls size on it directly. If
     * callers add messages to this same list, they must still notify the adapter before the list
     * shows them.
     */
    private List<ChatRoomMessage> mMsgList;

    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1 for BaseAdapter, which here means
     * 0 and 1.
     */
    public static int OTHERS_MSG = 0;
    public static int MY_MSG = 1;

    public IMMessageAdapter(Context context, List<ChatRoomMessage> msgList) {
        mContext = context;
        mMsgList = msgList;
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give the list separate recycle pools. A convertView passed to getView then
        // always comes from the layout of that position's type, which the ViewHolder and
        // OthersViewHolder casts depend on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Direction Out, meaning sent from this client, maps to MY_MSG; any other direction maps
        // to OTHERS_MSG.
        return mMsgList.get(position).getDirect() == MsgDirectionEnum.Out ? MY_MSG : OTHERS_MSG;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        if (parent.getChildCount() == position) {
        } else {
        }


        if (itemViewType == MY_MSG) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The layout is inflated with no parent, and only CustomScreenS scaling is applied
                // to its root, on tablets and phones alike. The mContext casts require an Activity
                // context.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.im_my_view, null);
                LinearLayout rootView = (LinearLayout)convertView.findViewById(R.id.root);
                CustomScreenS.screenAdaptation((Activity)mContext, R.id.root, rootView);
                viewHolder.myContent = (TextView)convertView.findViewById(R.id.my_content);
                viewHolder.myName = (TextView)convertView.findViewById(R.id.my_name);
                viewHolder.myTime = (TextView)convertView.findViewById(R.id.my_time);
                // Sizes are set once, when the row is created. For example, a 2560 px tablet gets
                // a 2560*24/1920 = 32 px name and a 2560*20/1920 = 26 px content (truncated from
                // 26.67). A 1920 px phone gets 1920*24/1280 = 36 px and 30 px.
                if (PadUtils.isTablet(mContext)) {
                    viewHolder.myName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1920);
                    viewHolder.myContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 20 / 1920);
                    viewHolder.myTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1920);
                    RadiusUtils.setRadius(viewHolder.myName, Color.parseColor("#ff0090"), ScreenUtils.getScreenWidth(mContext) * 20 / 1920);
                    viewHolder.myName.setPadding(ScreenUtils.getScreenWidth(mContext) * 20 / 1920,
                            ScreenUtils.getScreenWidth(mContext) * 5 / 1920,
                            ScreenUtils.getScreenWidth(mContext) * 20 / 1920,
                            ScreenUtils.getScreenWidth(mContext) * 5 / 1920);
                    // The cast requires the name view's parent in the layout to be a
                    // RelativeLayout. The margins are set on the params object the view already
                    // holds, before the row is first laid out.
                    RelativeLayout.LayoutParams myNameParams = (RelativeLayout.LayoutParams)viewHolder.myName.getLayoutParams();
                    myNameParams.rightMargin = ScreenUtils.getScreenWidth(mContext) * 30 / 1920;
                    myNameParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 10 / 1920;
                    viewHolder.myContent.setPadding(ScreenUtils.getScreenWidth(mContext) * 30 / 1920, 0, ScreenUtils.getScreenWidth(mContext) * 30 / 1920, 0);
                    RelativeLayout.LayoutParams myContentParams = (RelativeLayout.LayoutParams)viewHolder.myContent.getLayoutParams();
                    myContentParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 5 / 1920;
                } else {
                    viewHolder.myName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1280);
                    viewHolder.myContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 20 / 1280);
                    viewHolder.myTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1280);
                    RadiusUtils.setRadius(viewHolder.myName, Color.parseColor("#ff0090"), ScreenUtils.getScreenWidth(mContext) * 20 / 1280);
                    viewHolder.myName.setPadding(ScreenUtils.getScreenWidth(mContext) * 20 / 1280,
                            ScreenUtils.getScreenWidth(mContext) * 5 / 1280,
                            ScreenUtils.getScreenWidth(mContext) * 20 / 1280,
                            ScreenUtils.getScreenWidth(mContext) * 5 / 1280);
                    RelativeLayout.LayoutParams myNameParams = (RelativeLayout.LayoutParams)viewHolder.myName.getLayoutParams();
                    myNameParams.rightMargin = ScreenUtils.getScreenWidth(mContext) * 30 / 1280;
                    myNameParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 10 / 1280;
                    viewHolder.myContent.setPadding(ScreenUtils.getScreenWidth(mContext) * 30 / 1280, 0, ScreenUtils.getScreenWidth(mContext) * 30 / 1280, 0);
                    RelativeLayout.LayoutParams myContentParams = (RelativeLayout.LayoutParams)viewHolder.myContent.getLayoutParams();
                    myContentParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 5 / 1280;
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            if (convertView != null) {
                // Own rows always carry the fixed label ":我" rather than the sender's nickname.
                viewHolder.myName.setText(":我");
                MsgTypeEnum msgType = mMsgList.get(position).getMsgType();
                // A custom message is read as a custom attachment: the "privateChat" type shows its
                // txt, other custom types show the content like a text message. If the attachment
                // is not a CustomAttachment, the cast throws out of getView.
                if (msgType == MsgTypeEnum.custom) {
                    // getType is read from the attachment and compared with equals, so a custom
                    // message whose type is null throws here.
                    String type = ((CustomAttachment)mMsgList.get(position).getAttachment()).getType();
                    if (type.equals("privateChat")) {
                        PrivateMsgAttachment attachment = (PrivateMsgAttachment)mMsgList.get(position).getAttachment();
                        viewHolder.myContent.setText(attachment.getTxt());
                    } else {
                        viewHolder.myContent.setText(mMsgList.get(position).getContent());
                    }
                } else {
                    viewHolder.myContent.setText(mMsgList.get(position).getContent());
                }
                // The message time from getTime is formatted by DateUtils.getCourseStartTime, for
                // both layouts alike.
                viewHolder.myTime.setText(DateUtils.getCourseStartTime(mMsgList.get(position).getTime()));
            }
        } else {
            // Rows for other senders get no CustomScreenS scaling. The same sizes are applied by
            // hand, with a green badge and left margins mirroring the right margins of own rows.
            OthersViewHolder othersViewHolder;
            if (convertView == null) {
                othersViewHolder = new OthersViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.im_others_view, null);
                LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.root);
                othersViewHolder.othersName = (TextView)convertView.findViewById(R.id.others_name);
                othersViewHolder.othersContent = (TextView)convertView.findViewById(R.id.others_content);
                othersViewHolder.otherTime = (TextView)convertView.findViewById(R.id.others_time);
                // Same formula as the own-message row. For example, a 1280 px phone gets
                // 1280*24/1280 = 24 px name text and a 1280*20/1280 = 20 px badge radius.
                if (PadUtils.isTablet(mContext)) {
                    RadiusUtils.setRadius(othersViewHolder.othersName, Color.parseColor("#7cc643"), ScreenUtils.getScreenWidth(mContext) * 20 / 1920);
                    othersViewHolder.othersName.setPadding(ScreenUtils.getScreenWidth(mContext) * 20 / 1920,
                            ScreenUtils.getScreenWidth(mContext) * 5 / 1920,
                            ScreenUtils.getScreenWidth(mContext) * 20 / 1920,
                            ScreenUtils.getScreenWidth(mContext) * 5 / 1920);
                    othersViewHolder.othersName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1920);
                    othersViewHolder.othersContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 20 / 1920);
                    othersViewHolder.otherTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1920);
                    RelativeLayout.LayoutParams otherNameParams = (RelativeLayout.LayoutParams)othersViewHolder.othersName.getLayoutParams();
                    otherNameParams.leftMargin = ScreenUtils.getScreenWidth(mContext) * 30 / 1920;
                    otherNameParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 10 / 1920;
                    othersViewHolder.othersContent.setPadding(ScreenUtils.getScreenWidth(mContext) * 30 / 1920, 0, ScreenUtils.getScreenWidth(mContext) * 30 / 1920, 0);
                    RelativeLayout.LayoutParams otherContentParams = (RelativeLayout.LayoutParams)othersViewHolder.othersContent.getLayoutParams();
                    otherContentParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 5 / 1920;
                } else {
                    RadiusUtils.setRadius(othersViewHolder.othersName, Color.parseColor("#7cc643"), ScreenUtils.getScreenWidth(mContext) * 20 / 1280);
                    othersViewHolder.othersName.setPadding(ScreenUtils.getScreenWidth(mContext) * 20 / 1280,
                            ScreenUtils.getScreenWidth(mContext) * 5 / 1280,
                            ScreenUtils.getScreenWidth(mContext) * 20 / 1280,
                            ScreenUtils.getScreenWidth(mContext) * 5 / 1280);
                    othersViewHolder.othersName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1280);
                    othersViewHolder.othersContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 20 / 1280);
                    othersViewHolder.otherTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 24 / 1280);
                    RelativeLayout.LayoutParams otherNameParams = (RelativeLayout.LayoutParams)othersViewHolder.othersName.getLayoutParams();
                    otherNameParams.leftMargin = ScreenUtils.getScreenWidth(mContext) * 30 / 1280;
                    otherNameParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 10 / 1280;
                    othersViewHolder.othersContent.setPadding(ScreenUtils.getScreenWidth(mContext) * 30 / 1280, 0, ScreenUtils.getScreenWidth(mContext) * 30 / 1280, 0);
                    RelativeLayout.LayoutParams otherContentParams = (RelativeLayout.LayoutParams)othersViewHolder.othersContent.getLayoutParams();
                    otherContentParams.topMargin = ScreenUtils.getScreenWidth(mContext) * 5 / 1280;
                }
                convertView.setTag(othersViewHolder);
            } else {
                othersViewHolder = (OthersViewHolder)convertView.getTag();
            }
            // While an IMCustomListView is measuring, the row is returned without binding. A fresh
            // row then has its layout's default text, and a recycled one keeps the old message.
            // A received custom message of a type the parser does not know has no attachment, and
            // is shown like a text message.
            if (parent instanceof IMCustomListView) {
                if (!((IMCustomListView)parent).isOnMeasure()) {
                    if (convertView != null) {
                        MsgTypeEnum msgType = mMsgList.get(position).getMsgType();
                        // Unlike own rows, a null attachment is checked before the cast.
                        if (msgType == MsgTypeEnum.custom && mMsgList.get(position).getAttachment() != null) {
                            String type = ((CustomAttachment)mMsgList.get(position).getAttachment()).getType();
                            if (type.equals("privateChat")) {
                                PrivateMsgAttachment attachment = (PrivateMsgAttachment)mMsgList.get(position).getAttachment();
                                othersViewHolder.othersContent.setText(attachment.getTxt());
                            } else {
                                othersViewHolder.othersContent.setText(mMsgList.get(position).getContent());
                            }
                        } else {
                            othersViewHolder.othersContent.setText(mMsgList.get(position).getContent());
                        }
                        // The nickname comes from the chat-room extension of the message, so each
                        // received message must carry one.
                        othersViewHolder.othersName.setText(mMsgList.get(position).getChatRoomMessageExtension().getSenderNick());
                        othersViewHolder.otherTime.setText(DateUtils.getCourseStartTime(mMsgList.get(position).getTime()));
                    }
                }
            } else {
                // Any other parent binds the row on every call, with no measuring check.
                if (convertView != null) {
                    MsgTypeEnum msgType = mMsgList.get(position).getMsgType();
                    if (msgType == MsgTypeEnum.custom && mMsgList.get(position).getAttachment() != null) {
                        String type = ((CustomAttachment)mMsgList.get(position).getAttachment()).getType();
                        if (type.equals("privateChat")) {
                            PrivateMsgAttachment attachment = (PrivateMsgAttachment)mMsgList.get(position).getAttachment();
                            othersViewHolder.othersContent.setText(attachment.getTxt());
                        } else {
                            othersViewHolder.othersContent.setText(mMsgList.get(position).getContent());
                        }
                    } else {
                        othersViewHolder.othersContent.setText(mMsgList.get(position).getContent());
                    }
                    othersViewHolder.othersName.setText(mMsgList.get(position).getChatRoomMessageExtension().getSenderNick());
                    othersViewHolder.otherTime.setText(DateUtils.getCourseStartTime(mMsgList.get(position).getTime()));
                }
            }
        }

        // The same view is handed back whether it was freshly inflated or recycled.
        return convertView;
    }



    /**
     * Views of an own-message row, stored as the row's tag.
     */
    private class ViewHolder {
        TextView myName;
        TextView myContent;
        TextView myTime;
    }

    /**
     * Views of a row from another sender, stored as that row's tag.
     */
    private class OthersViewHolder {
        TextView othersContent;
        TextView othersName;
        TextView otherTime;
    }

    /**
     * Subtracts the left and right padding from the view's width, then compares that with the
     * width of the whole text measured by the view's Paint as one line, so wrapping is not taken
     * into account. For example, width 300 with padding 20 and 20 leaves 260, and text measuring
     * 270.5 returns true. Before layout the width is 0, so any non-empty text reads as overflowed.
     */
    public static boolean isOverFlowed(TextView tv) {
        int availableWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();  //显示文本可用宽度
        Paint textViewPaint = tv.getPaint();
        float textWidth = textViewPaint.measureText(tv.getText().toString());   //文本宽度
        return textWidth > availableWidth;
    }
    /**
     * Replaces the list reference, which must be non-null for getCount, and then redraws the rows.
     * Call it on the main thread, as ListView expects for adapter changes.
     */
    public void notifyData(List<ChatRoomMessage> msgList) {
        mMsgList = msgList;
        notifyDataSetChanged();
    }
}
