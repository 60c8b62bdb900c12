/*
 * Holds a user's identity strings, a password, a token, a return_statue flag and a return_message.
 * The two constructors fill different subsets of fields, so which fields are null depends on how
 * the object was built.
 */
package com.ralrovel.platformapp.pojo;

public class UserInfoPojo {
    private String userid;
    private String nickName;
    private String userPassword;
    private boolean return_statue;
    private String return_message;
    private String activity_no;
    private String smartId;
    private String token;
    
    
    /**
     * token is set only by the seven-argument constructor or by setToken; the class never checks
     * it.
     */
    public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserInfoPojo() {
    }

    /**
     * Sets every field except userid, which stays null unless setUserid is called.
     */
    public UserInfoPojo(String nickName, String userPassword,
                        boolean return_statue, String return_message,
                        String activity_no, String smartId,String token) {
        this.nickName = nickName;
        this.userPassword = userPassword;
        this.return_statue = return_statue;
        this.return_message = return_message;
        this.activity_no = activity_no;
        this.smartId = smartId;
        this.token = token;
    }

    /**
     * Sets only userid, nickName, userPassword, return_statue and return_message; activity_no,
     * smartId and token stay null.
     */
    public UserInfoPojo(String userid, String nickName, String userPassword,
                        boolean return_statue, String return_message) {
        this.userid = userid;
        this.nickName = nickName;
        this.userPassword = userPassword;
        this.return_statue = return_statue;
        this.return_message = return_message;
    }

	public String getSmartId() {
		return smartId;
	}

	public void setSmartId(String smartId) {
		this.smartId = smartId;
	}
	
    public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	/**
	 * Uses the get prefix rather than is for a primitive boolean. It returns false until the flag
	 * is set or passed in.
	 */
	public boolean getReturn_statue() {
		return return_statue;
	}

	public void setReturn_statue(boolean return_statue) {
		this.return_statue = return_statue;
	}

	public String getReturn_message() {
		return return_message;
	}

	public void setReturn_message(String return_message) {
		this.return_message = return_message;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getActivity_no() {
		return activity_no;
	}

	public void setActivity_no(String activity_no) {
		this.activity_no = activity_no;
	}
}
