/*
 * Wraps a MeetingInfo reached through data.meeting_info. It carries an appKey, meetingId and
 * roomId, an sdktoken, sendMassageUrl, uid and preOnlineStat, all as strings.
 */
package com.tb.teachOnLine.bean;

public class MeetingInfoBean {


    public Data data;


    public class Data {

        public MeetingInfo meeting_info;


    }

    public class MeetingInfo {

        public String appKey;
        public String meetingId;
        public String roomId;
        public String sdktoken;
        public String sendMassageUrl;
        public String uid;
        public String preOnlineStat;

     }
}
