package com.prilatro.xiu.common.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * <p><b>类名称：</b>RecommendApp</p> 
 * <p><b>类描述：</b>推荐应用推荐信息类</p>
 */
public class RecommendApp {
	
	public static final int INVALID_ID_VALUE = -1;

    /**
     * 这里使用了自定增长ID 
     * 使用了整型自增长。
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private Integer id;

    /**
     * Every persisted field is a plain column; none is unique, so inserting the same app twice
     * stores two rows.
     */
    @DatabaseField
    private String title; // 推荐应用的名称

    @DatabaseField
    private String rec_picture; // 应用的LOGO图片

    @DatabaseField
    private String dl; // 跳转应用下载地址

    @DatabaseField
    private String appid; // 应用ID
    
    /**
     * 是否安装过该应用
     */
    private boolean isInstalled = false;

    /**
     * 构造函数。
     */
    public RecommendApp() {

    }

    /**
     * The Constructor.
     * 
     * @param title the title
     * @param rec_picture the rec_picture
     * @param dl the dl
     * @param appid the appid
     */
    public RecommendApp(String title, String rec_picture, String dl, String appid) {
        // id stays null so ORMLite generates it when the row is created.
        super();
        this.title = title;
        this.rec_picture = rec_picture;
        this.dl = dl;
        this.appid = appid;
    }

    /** 
     * <p>获取 id.</p> 
     * @return the id 
     */
    public Integer getId() {
        return id;
    }

    /** 
     * <p>设置 id.</p> 
     * @param id the id to set 
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /** 
     * <p>获取 title.</p> 
     * @return the title 
     */
    public String getTitle() {
        return title;
    }

    /** 
     * <p>设置 title.</p> 
     * @param title the title to set 
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /** 
     * <p>获取 rec_picture.</p> 
     * @return the rec_picture 
     */
    public String getRec_picture() {
        return rec_picture;
    }

    /** 
     * <p>设置 rec_picture.</p> 
     * @param rec_picture the rec_picture to set 
     */
    public void setRec_picture(String rec_picture) {
        this.rec_picture = rec_picture;
    }

    /** 
     * <p>获取 dl.</p> 
     * @return the dl 
     */
    public String getDl() {
        return dl;
    }

    /** 
     * <p>设置 dl.</p> 
     * @param dl the dl to set 
     */
    public void setDl(String dl) {
        this.dl = dl;
    }

    /** 
     * <p>获取 appid.</p> 
     * @return the appid 
     */
    public String getAppid() {
        return appid;
    }

    /** 
     * <p>设置 appid.</p> 
     * @param appid the appid to set 
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    /** 
     * <p>获取 isInstalled.</p> 
     * @return the isInstalled 
     */
    public boolean isInstalled() {
        // isInstalled has no @DatabaseField, so it is never stored. Objects read back from the
        // table always start with false and must be set again by the caller.
        return isInstalled;
    }

    /** 
     * <p>设置 isInstalled.</p> 
     * @param isInstalled the isInstalled to set 
     */
    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

}
