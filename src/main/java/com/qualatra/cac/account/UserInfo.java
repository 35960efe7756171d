/*
 * Holds a signed-in user's profile parsed from a login response body, together with its email,
 * certification and bank card parts.
 */
package com.qualatra.cac.account;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

	private Integer userId = -1;
	private Integer sessionId = -1;
	private Integer userLevel = 1;
	private Gender gender = Gender.UNKNOWN;
	private String userName;
	private String mobile;
	private String address;

	public Email email;
	public Certification cert;
	public BankCard bankCard;

	public UserInfo(JSONObject json) {
		try {
			// If "userid" or "sessionid" is missing, the ids not yet read stay -1 and the rest of
			// this block is skipped, which isLoggedIn then treats as logged out.
			userId = json.getInt("userid");
			sessionId = json.getInt("sessionid");
			userLevel = json.optInt("userlevel", userLevel);
			// sex 0 means male and 1 female; an absent or other value keeps UNKNOWN.
			int genderInt = json.optInt("sex", -1);
			if (genderInt == 0)
				gender = Gender.MALE;
			else if (genderInt == 1)
				gender = Gender.FEMALE;
			userName = json.getString("username");
			mobile = json.getString("mobile");
			address = json.getString("address");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each nested part is parsed in its own try, so a missing "email" does not stop "cert" or
		// "bankcard" from being read; a missing part leaves its field null.
		try {
			String emailStr = json.getString("email");
			email = new Email(emailStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONObject certJson = json.getJSONObject("cert");
			cert = new Certification(certJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONObject bankCardJson = json.getJSONObject("bankcard");
			bankCard = new BankCard(bankCardJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Integer getUserId() {
		return userId;
	}

	public Integer getSessionId() {
		return sessionId;
	}

	public String getUserName() {
		return userName;
	}

}
