package com.prilatro.xiu.common.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * 这是一个微博的封装类，用来将微博信息进行持久化存储在SQLite数据库中。
 * 用到了ORMLite框架。
 */
public class FavorWeibo {

    /**
     * 这里使用了自定增长ID 
     * 使用了整型自增长。
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private Integer id;

    /**
     * Every persisted field here mirrors a field of the same name in XiuWeibo; the XiuWeibo copy
     * constructor below and XiuWeibo.transferFromFavorWeibo rely on that pairing.
     */
    @DatabaseField
    private String title; // 微博的内容

    /**
     * Holds the image URLs in the encoded string form built by XiuWeibo.imagesUrlToString, not as
     * an array. It is copied across unchanged in both directions.
     */
    @DatabaseField
    private String wb_img_urls; // 微博相关的图片的网络地址

    @DatabaseField
    private String wb_mid; // 微博的ID

    @DatabaseField
    private String wb_id; // 微博的ID

    @DatabaseField
    private String source; // 微博的来源

    @DatabaseField
    private Integer reposts_count; // 转发数

    @DatabaseField
    private Integer comments_count; // 评论数

    @DatabaseField
    private String wb_user_screen_name; // 用户的昵称
    
    @DatabaseField
    private String wb_user_name; // 用户的昵称

    @DatabaseField
    private String wb_user_id; // 用户的ID

    @DatabaseField
    private String wb_user_url; // 用户的首页地址
    
    @DatabaseField
    private String wb_user_avatar; // 用户的头像地址

    @DatabaseField
    private String inputtime; // 微博的入库时间
    
    /**
     * Must be non-null before XiuWeibo.transferFromFavorWeibo is used, since that passes it to an
     * int parameter and unboxing a null throws NullPointerException.
     */
    @DatabaseField
    private Integer serverid;
 
    
    /**
     * The Constructor.
     */
    public FavorWeibo() {
        // ORMLite needs this no-argument constructor to build objects for rows read from the
        // table.
        super();
    }

    /**
     * The Constructor.
     * 
     * @param title the title
     * @param wb_img_urls the wb_img_urls
     * @param wb_mid the wb_mid
     * @param wb_id the wb_id
     * @param source the source
     * @param reposts_count the reposts_count
     * @param comments_count the comments_count
     * @param wb_user_screen_nam the wb_user_screen_name
     * @param wb_user_name the wb_user_name
     * @param wb_user_id the wb_user_id
     * @param wb_user_url the wb_user_url
     * @param wb_user_avatar the wb_user_avatar
     * @param inputtime the inputtime
     * @param serverid the serverid
     */
    public FavorWeibo(String title, String wb_img_urls, String wb_mid,String wb_id,
            String source, Integer reposts_count, Integer comments_count,
            String wb_user_screen_nam,String wb_user_name, String wb_user_id, String wb_user_url,
            String wb_user_avatar, String inputtime, Integer serverid) {
        // id is left null so ORMLite generates it on insert. The order here is wb_mid then wb_id,
        // the reverse of the XiuWeibo constructor, so callers must not swap them.
        super();
        this.title = title;
        this.wb_img_urls = wb_img_urls;
        this.wb_mid = wb_mid;
        this.wb_id = wb_id;
        this.source = source;
        this.reposts_count = reposts_count;
        this.comments_count = comments_count;
        this.wb_user_screen_name = wb_user_screen_nam;
        this.wb_user_name = wb_user_name;
        this.wb_user_id = wb_user_id;
        this.wb_user_url = wb_user_url;
        this.wb_user_avatar = wb_user_avatar;
        this.inputtime = inputtime;
        this.serverid = serverid;
    }
   
    /**
     * The Constructor.
     * 
     * @param xiuWeibo the xiu weibo
     */
    public FavorWeibo(XiuWeibo xiuWeibo) {
        // Copies every persisted field except id, so creating the result adds a new favourite row
        // instead of reusing the XiuWeibo row's id. Images travel only as the wb_img_urls string;
        // imagesUrls and firstImageUrl are not carried over. A null xiuWeibo throws
        // NullPointerException.
        this(xiuWeibo.getTitle(),
                xiuWeibo.getWb_img_urls(),
                xiuWeibo.getWb_mid(),
                xiuWeibo.getWb_id(),
                xiuWeibo.getSource(),
                xiuWeibo.getReposts_count(),
                xiuWeibo.getComments_count(),
                xiuWeibo.getWb_user_screen_name(),
                xiuWeibo.getWb_user_name(),
                xiuWeibo.getWb_user_id(),
                xiuWeibo.getWb_user_url(),
                xiuWeibo.getWb_user_avatar(),
                xiuWeibo.getInputtime(),
                xiuWeibo.getServerid());
    }

    
    
    /** 
     * <p>Gets the id.</p> 
     * @return the id 
     */
    public Integer getId() {
        return id;
    }

    /** 
     * <p>Sets the id.</p> 
     * @param id the id to set 
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /** 
     * <p>Gets the title.</p> 
     * @return the title 
     */
    public String getTitle() {
        return title;
    }

    /** 
     * <p>Sets the title.</p> 
     * @param title the title to set 
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /** 
     * <p>Gets the wb_img_urls.</p> 
     * @return the wb_img_urls 
     */
    public String getWb_img_urls() {
        return wb_img_urls;
    }

    /** 
     * <p>Sets the wb_img_urls.</p> 
     * @param wb_img_urls the wb_img_urls to set 
     */
    public void setWb_img_urls(String wb_img_urls) {
        this.wb_img_urls = wb_img_urls;
    }

    /** 
     * <p>Gets the wb_mid.</p> 
     * @return the wb_mid 
     */
    public String getWb_mid() {
        return wb_mid;
    }

    /** 
     * <p>Sets the wb_mid.</p> 
     * @param wb_mid the wb_mid to set 
     */
    public void setWb_mid(String wb_mid) {
        this.wb_mid = wb_mid;
    }

    /** 
     * <p>Gets the wb_id.</p> 
     * @return the wb_id 
     */
    public String getWb_id() {
        return wb_id;
    }

    /** 
     * <p>Sets the wb_id.</p> 
     * @param wb_id the wb_id to set 
     */
    public void setWb_id(String wb_id) {
        this.wb_id = wb_id;
    }

    /** 
     * <p>Gets the source.</p> 
     * @return the source 
     */
    public String getSource() {
        return source;
    }

    /** 
     * <p>Sets the source.</p> 
     * @param source the source to set 
     */
    public void setSource(String source) {
        this.source = source;
    }

    /** 
     * <p>Gets the reposts_count.</p> 
     * @return the reposts_count 
     */
    public Integer getReposts_count() {
        return reposts_count;
    }

    /** 
     * <p>Sets the reposts_count.</p> 
     * @param reposts_count the reposts_count to set 
     */
    public void setReposts_count(Integer reposts_count) {
        this.reposts_count = reposts_count;
    }

    /** 
     * <p>Gets the comments_count.</p> 
     * @return the comments_count 
     */
    public Integer getComments_count() {
        return comments_count;
    }

    /** 
     * <p>Sets the comments_count.</p> 
     * @param comments_count the comments_count to set 
     */
    public void setComments_count(Integer comments_count) {
        this.comments_count = comments_count;
    }

    /** 
     * <p>Gets the wb_user_screen_name.</p> 
     * @return the wb_user_screen_name 
     */
    public String getWb_user_screen_name() {
        return wb_user_screen_name;
    }

    /** 
     * <p>Sets the wb_user_screen_name.</p> 
     * @param wb_user_screen_name the wb_user_screen_name to set 
     */
    public void setWb_user_screen_name(String wb_user_screen_name) {
        this.wb_user_screen_name = wb_user_screen_name;
    }

    /** 
     * <p>Gets the wb_user_name.</p> 
     * @return the wb_user_name 
     */
    public String getWb_user_name() {
        return wb_user_name;
    }

    /** 
     * <p>Sets the wb_user_name.</p> 
     * @param wb_user_name the wb_user_name to set 
     */
    public void setWb_user_name(String wb_user_name) {
        this.wb_user_name = wb_user_name;
    }

    /** 
     * <p>Gets the wb_user_id.</p> 
     * @return the wb_user_id 
     */
    public String getWb_user_id() {
        return wb_user_id;
    }

    /** 
     * <p>Sets the wb_user_id.</p> 
     * @param wb_user_id the wb_user_id to set 
     */
    public void setWb_user_id(String wb_user_id) {
        this.wb_user_id = wb_user_id;
    }

    /** 
     * <p>Gets the wb_user_url.</p> 
     * @return the wb_user_url 
     */
    public String getWb_user_url() {
        return wb_user_url;
    }

    /** 
     * <p>Sets the wb_user_url.</p> 
     * @param wb_user_url the wb_user_url to set 
     */
    public void setWb_user_url(String wb_user_url) {
        this.wb_user_url = wb_user_url;
    }

    /** 
     * <p>Gets the wb_user_avatar.</p> 
     * @return the wb_user_avatar 
     */
    public String getWb_user_avatar() {
        return wb_user_avatar;
    }

    /** 
     * <p>Sets the wb_user_avatar.</p> 
     * @param wb_user_avatar the wb_user_avatar to set 
     */
    public void setWb_user_avatar(String wb_user_avatar) {
        this.wb_user_avatar = wb_user_avatar;
    }

    /** 
     * <p>Gets the inputtime.</p> 
     * @return the inputtime 
     */
    public String getInputtime() {
        return inputtime;
    }

    /** 
     * <p>Sets the inputtime.</p> 
     * @param inputtime the inputtime to set 
     */
    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    /** 
     * <p>Gets the serverid.</p> 
     * @return the serverid 
     */
    public Integer getServerid() {
        return serverid;
    }

    /** 
     * <p>Sets the serverid.</p> 
     * @param serverid the serverid to set 
     */
    public void setServerid(Integer serverid) {
        this.serverid = serverid;
    }
    
   
}
