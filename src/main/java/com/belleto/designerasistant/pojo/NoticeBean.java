/*
 * A reminder record stored in the notice_alarm table through xUtils annotations and keyed by
 * notice_id. It can also travel as a Serializable or a Parcelable. The Parcelable form writes id,
 * content, remind_time and create_by in that order, and CREATOR reads them back in the same order
 * into a bean made by the no-argument constructor. Only content and remind_time have setters; id
 * and create_by are set through the four-argument constructor or by parcelling.
 */
package com.belleto.designerasistant.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Each field is stored under the column named in its annotation.
 */
@Table(name = "notice_alarm")
public class NoticeBean implements Serializable, Parcelable {

    /**
     * Keep fixed so serialized instances stay readable.
     */
    private static final long serialVersionUID = 8682674788506891578L;
    private static final String TAG = NoticeBean.class.getSimpleName();

    @Id(column = "notice_id")
    private String id; // 提醒id（服务端 JSON 的 id）
    @Column(column = "content")
    private String content; // 提醒内容
    @Column(column = "remind_time")
    private String remind_time; // 提醒时间
    @Column(column = "create_by")
    private String create_by;// 创建人

    /**
     * CREATOR builds each bean from this constructor and then fills the fields directly.
     */
    public NoticeBean() {
    }

    /**
     * The parameter order differs from the field order: remind_time comes before content, so
     * callers must pass arguments in this order.
     */
    public NoticeBean(String id, String remind_time, String content, String create_by) {
        this.id = id;
        this.remind_time = remind_time;
        this.content = content;
        this.create_by = create_by;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(remind_time);
        dest.writeString(create_by);
    }

    /**
     * Reads in the order writeToParcel writes. Changing either side alone would swap content and
     * remind_time or shift create_by.
     */
    public static final Parcelable.Creator<NoticeBean> CREATOR = new Parcelable.Creator<NoticeBean>() {
        public NoticeBean createFromParcel(Parcel in) {
            NoticeBean bean = new NoticeBean();
            bean.id = in.readString();
            bean.content = in.readString();
            bean.remind_time = in.readString();
            bean.create_by = in.readString();
            return bean;
        }

        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };
}
