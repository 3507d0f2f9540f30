/*
 * Stand-in (not part of the module): the OTP service of the maker's OTP module, kept in
 * memory. A user holds at most one code per status; a new one replaces the earlier one.
 */
package svc.amfscp.otp.service;

import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.theme.ThemeDisplay;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import svc.amfscp.otp.model.OtpConfirmation;

public class OtpConfirmationLocalServiceUtil {

	public static synchronized OtpConfirmation saveOtp(User user, String status, String otp, String type, String value,
		ThemeDisplay themeDisplay) {

		OtpConfirmation earlier = findByUserStatus(user.getUserId(), status);

		if (earlier != null) {
			_otps.remove(earlier);
		}

		OtpConfirmation otpConfirmation = new OtpConfirmation(++_counter, user.getUserId(), status, otp, type, value, new Date());

		_otps.add(otpConfirmation);

		return otpConfirmation;
	}

	/**
	 * The user's code of that status, or null.
	 */
	public static synchronized OtpConfirmation findByUserStatus(long userId, String status) {
		for (OtpConfirmation otpConfirmation : _otps) {
			if ((otpConfirmation.getUserId() == userId) && otpConfirmation.getStatus().equals(status)) {
				return otpConfirmation;
			}
		}

		return null;
	}

	/**
	 * Removes the code with that id and returns it, or null when there is none.
	 */
	public static synchronized OtpConfirmation deleteOtpConfirmation(long otpId) {
		Iterator<OtpConfirmation> iterator = _otps.iterator();

		while (iterator.hasNext()) {
			OtpConfirmation otpConfirmation = iterator.next();

			if (otpConfirmation.getOtpId() == otpId) {
				iterator.remove();

				return otpConfirmation;
			}
		}

		return null;
	}

	private static long _counter;
	private static final List<OtpConfirmation> _otps = new ArrayList<>();

}
