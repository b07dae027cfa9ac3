/*
 * A moment record held as public fields with getters. It is Serializable together with its Medal.
 * toImgWatchAble turns pic_path into the list the picture viewer takes.
 */
package com.example.basebean.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A moment as the feeds show it: its author, the text or media, the review state and the counters.
 */
public class MomentModel implements Serializable {

    public String authid;
    public String uid;
    public String nickname;
    public String avatar;
    public String sex;
    public Medal medals;
    public boolean on_live;
    public boolean isfollow;
    public boolean is_like;
    public boolean top;
    public boolean is_offical;
    public int like_num;
    public String heat_num;
    public int comment_num;
    public int share_num;
    public int gift_num;
    public String view_num;
    /** 1 in review, 2 passed, 3 refused. */
    public int status;
    /** "0" text, "1" pictures, "2" video. */
    public String mine_type;
    public String content;
    /** Comma lists, paired by index, of the topics the content marks as #name#. */
    public String topic_name = "";
    /**
     * Paired with topic_name by index: "a,b" with "3,7" gives topic a the id 3 and topic b the id
     * 7. Both start empty, and stay empty when the JSON lacks the keys.
     */
    public String topic_id = "";
    /** Epoch seconds. */
    public String init_time;
    public String address;
    /**
     * The pictures in order; toImgWatchAble walks this list.
     */
    public List<String> pic_path;
    public String video_path;
    /** "width,height" of a single picture or the video. */
    public String size;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public Medal getMedals() {
        return medals;
    }

    public boolean isOn_live() {
        return on_live;
    }

    public boolean isIsfollow() {
        return isfollow;
    }

    public boolean isIs_like() {
        return is_like;
    }

    /**
     * Setters exist only for the like flag and the heat, the two values this record lets callers
     * change after loading.
     */
    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isIs_offical() {
        return is_offical;
    }

    public int getLike_num() {
        return like_num;
    }

    public String getHeat_num() {
        return heat_num;
    }

    public void setHeat_num(String heat_num) {
        this.heat_num = heat_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public int getGift_num() {
        return gift_num;
    }

    public String getView_num() {
        return view_num;
    }

    public int getStatus() {
        return status;
    }

    public String getMine_type() {
        return mine_type;
    }

    public String getContent() {
        return content;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getInit_time() {
        return init_time;
    }

    public String getAddress() {
        return address;
    }

    public List<String> getPic_path() {
        return pic_path;
    }

    public String getVideo_path() {
        return video_path;
    }

    public String getSize() {
        return size;
    }

    /**
     * The pictures as the picture viewer takes them.
     */
    public ArrayList<ImgWatchWrap> toImgWatchAble() {
        // Builds a fresh list on each call, with one wrap per path in the same order and
        // needShowButton left false. For example, three paths give three wraps.
        ArrayList<ImgWatchWrap> list = new ArrayList<>();
        for (String path : pic_path) {
            ImgWatchWrap wrap = new ImgWatchWrap();
            // Sets the Kotlin thumbnail property through its generated setter.
            wrap.setThumbnail(path);
            list.add(wrap);
        }
        return list;
    }

    /**
     * Holds only the medal picture; MomentVideo reuses this type for its medals.
     */
    public static class Medal implements Serializable {
        public String img;

        public String getImg() {
            return img;
        }
    }
}
