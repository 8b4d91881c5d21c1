package com.tb.teachOnLine.Utils;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

//圆形头像显示，使用 universal-image-loader 自带的圆形绘制
public class CircleDisplayer extends CircleBitmapDisplayer {
}
