package com.eldeza.app.ui.fragment.mi.medal.bean;

import java.io.Serializable;

/**
 * One medal of a medal type, as MedalConvert copies it from the medal list reply
 * (MedalDataListRsp...MedalList). Serializable, because MedalTypeAdapter hands it to
 * MedalDetailActivity under the "medalDetail" extra. own is whether the member holds it, and
 * ownTime (milliseconds) when it was earned; picture is the coloured image, pictureGray the one
 * shown while it is not held.
 */
public class MedalCountBean implements Serializable {

    private Integer id;
    private String createUser;
    private String createDept;
    private String createTime;
    private String updateUser;
    private String updateTime;
    private Integer deleted;
    private Integer status;
    private String title;
    private String type;
    private String picture;
    private String pictureGray;
    private String content;
    private String stepDesc;
    private Integer sort;
    private Integer isNew;
    private Boolean own;
    private Long ownTime;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getCreateUser() { return createUser; }
    public void setCreateUser(String createUser) { this.createUser = createUser; }
    public String getCreateDept() { return createDept; }
    public void setCreateDept(String createDept) { this.createDept = createDept; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getUpdateUser() { return updateUser; }
    public void setUpdateUser(String updateUser) { this.updateUser = updateUser; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public Integer isDeleted() { return deleted; }
    public void setDeleted(Integer deleted) { this.deleted = deleted; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getPictureGray() { return pictureGray; }
    public void setPictureGray(String pictureGray) { this.pictureGray = pictureGray; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getStepDesc() { return stepDesc; }
    public void setStepDesc(String stepDesc) { this.stepDesc = stepDesc; }
    public Integer getSort() { return sort; }
    public void setSort(Integer sort) { this.sort = sort; }
    public Integer isNew() { return isNew; }
    public void setNew(Integer isNew) { this.isNew = isNew; }
    /** Whether the member holds this medal; a medal the reply leaves unmarked counts as not held. */
    public boolean isOwn() { return Boolean.TRUE.equals(own); }
    public void setOwn(Boolean own) { this.own = own; }
    public Long getOwnTime() { return ownTime; }
    public void setOwnTime(Long ownTime) { this.ownTime = ownTime; }
}
