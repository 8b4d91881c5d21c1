/*
 * Carries ret and msg with a Data record of mute states, errmsg and errno. A nested States record
 * holds the private chat, public chat, white board and quiz switches.
 */
package com.tb.teachOnLine.bean;

public class SingleMutedStatBean {


    public Data data;
    public int ret;
    public String msg;

    public class Data {


        public String isMuted; //1 单独解除禁言 2 单独禁言
        public String isGag;   //1 全员解除禁言 2 全员禁言
        public String errmsg;
        public String errno;
        public States states;
    }

    /**
     * The four switch values are kept as strings, so any comparison has to be done as text.
     */
    public class States {

        public String private_chat_switch;
        public String public_chat_switch;
        public String white_board_switch;
        public String quiz_switch;
    }
}
