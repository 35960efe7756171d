/*
 * Holds a user's certification state, parsed from the "cert" object of a login body.
 */
package com.qualatra.cac.account;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Certification implements Serializable {
	private AuthStatus status = AuthStatus.UNRECOGNISED;
	private String name = "";
	private String idNo = "";

	public Certification() {
	}

	public Certification(JSONObject json) {
		try {
			if (json != null) {
				// Codes 0 to 3 map to the four statuses, and any other number keeps UNRECOGNISED.
				// A missing "status" throws before name and idno are read, so both stay empty.
				int status_int = json.getInt("status");
				if (status_int == 0)
					status = AuthStatus.UNRECOGNISED;
				else if (status_int == 1)
					status = AuthStatus.WAITPAYMENT;
				else if (status_int == 2)
					status = AuthStatus.CONFIRMED;
				else if (status_int == 3)
					status = AuthStatus.REJECTED;
				name = json.getString("name");
				idNo = json.getString("idno");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public AuthStatus getStatus() {
		return status;
	}

	public void setStatus(AuthStatus status) {
		this.status = status;
	}
}
