/*
 * Stand-in (not part of the module): a one-time code sent to a user, from the maker's OTP
 * module.
 */
package svc.amfscp.otp.model;

import java.util.Date;

public class OtpConfirmation {

	public OtpConfirmation(long otpId, long userId, String status, String otpCode, String type, String value, Date createDate) {
		_otpId = otpId;
		_userId = userId;
		_status = status;
		_otpCode = otpCode;
		_type = type;
		_value = value;
		_createDate = createDate;
	}

	public long getOtpId() {
		return _otpId;
	}

	public long getUserId() {
		return _userId;
	}

	public String getStatus() {
		return _status;
	}

	public String getOtpCode() {
		return _otpCode;
	}

	public String getType() {
		return _type;
	}

	public String getValue() {
		return _value;
	}

	public Date getCreateDate() {
		return _createDate;
	}

	private final Date _createDate;
	private final long _otpId;
	private final String _otpCode;
	private final String _status;
	private final String _type;
	private final long _userId;
	private final String _value;

}
