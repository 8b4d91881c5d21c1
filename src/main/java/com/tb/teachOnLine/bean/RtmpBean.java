/*
 * Holds ret, msg and a list of Data entries. Each entry names a cdn_alias and lists VideoFormat
 * options, each with a type, video_quality and rtmp_play_url.
 */
package com.tb.teachOnLine.bean;

import java.util.List;

public class RtmpBean {

    public int ret;
    public String msg;
    public List<Data> data;

    public class Data {

        public String cdn_alias;
        public List<VideoFormat> video_format;
    }

    public class VideoFormat {

        public String type;
        public String video_quality;
        public String rtmp_play_url;

    }
}
