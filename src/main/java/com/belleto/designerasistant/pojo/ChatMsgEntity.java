/*
 * Stores one chat message as a row of the xUtils table "messageHistory". Date, text, direction
 * flag, sender and receiver IDs and the seen flag map to columns. The two user names are
 * @Transient, so they are lost after a save and load. The two constructors fill different subsets
 * of fields. getMsgType/setMsgType and isComMeg/setComMeg read and write the same field.
 */
package com.belleto.designerasistant.pojo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * @description 聊天消息实体类
 */
@Table(name = "messageHistory")
public class ChatMsgEntity extends EntityBase implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable while the fields remain compatible;
     * changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 8682674788506891577L;
    private static final String TAG = ChatMsgEntity.class.getSimpleName();

    /**
     * Excluded from the table along with reciever, so both come back null from any record loaded
     * through xUtils.
     */
    @Transient
    private String name;//消息来源用户名

    @Transient
    private String reciever;//我的用户名

    @Column(column = "dateTime")
    private String date;//消息产生时间

    @Column(column = "content")
    private String text;//消息内容

    @Column(column = "isComMeg")
    private boolean isComMeg;// 判断消息来源,true为对方发来的

    @Column(column = "senderID")
    private String senderID;// 发送者账户ID

    @Column(column = "recieverID")
    private String recieverID;// 接收者账户ID

    /**
     * Starts at 0 and changes only through the six-argument constructor or setIsLooked.
     */
    @Column(column = "isLooked")
    private int isLooked = 0;// 是否查看

    public ChatMsgEntity() {
    }

    /**
     * Fills only the non-persisted names, so senderID and recieverID stay null and isLooked stays
     * 0.
     */
    public ChatMsgEntity(String name, String reciever, String date, String text, boolean isComMsg) {
        this.name = name;
        this.reciever = reciever;
        this.date = date;
        this.text = text;
        this.isComMeg = isComMsg;
    }

    /**
     * Fills the persisted account IDs and seen flag but leaves name and reciever null.
     */
    public ChatMsgEntity(String senderID, String recieverID, String date, String text, boolean isComMsg, int isLooked) {
        super();
        this.senderID = senderID;
        this.recieverID = recieverID;
        this.date = date;
        this.text = text;
        this.isComMeg = isComMsg;
        this.isLooked = isLooked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Alias of isComMeg(); both accessor pairs share one field, so either pair may be used.
     */
    public boolean getMsgType() {
        return isComMeg;
    }

    public void setMsgType(boolean isComMsg) {
        isComMeg = isComMsg;
    }

    public String getReciever() {
        return reciever;
    }

    public void setReciever(String reciever) {
        this.reciever = reciever;
    }

    public int getIsLooked() {
        return isLooked;
    }

    public void setIsLooked(int isLooked) {
        this.isLooked = isLooked;
    }

    public boolean isComMeg() {
        return isComMeg;
    }

    public void setComMeg(boolean comMeg) {
        isComMeg = comMeg;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getRecieverID() {
        return recieverID;
    }

    public void setRecieverID(String recieverID) {
        this.recieverID = recieverID;
    }
}
