package com.belleto.designerasistant.pojo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Each field is stored under the column named in its annotation.
 */
@Table(name = "notice_alarm")
public class NoticeAlarmBean extends EntityBase implements Serializable {

    /**
     * Keep fixed so serialized instances stay readable.
     */
    private static final long serialVersionUID = 8682674788506891578L;
    private static final String TAG = NoticeAlarmBean.class.getSimpleName();

    @Column(column = "notice_id")
    private String notice_id; // 提醒id
    @Column(column = "content")
    private String content; // 提醒内容
    @Column(column = "remind_time")
    private String remind_time; // 提醒时间
    @Column(column = "create_by")
    private String create_by;// 创建人
}
