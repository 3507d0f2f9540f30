/*
 * Stores and finds ClaimSubmission rows over plain JDBC on the portal's data source, opening a new
 * connection per call through getConnection, which runs META-INF/sql/tables.sql once for each data
 * source it sees. Saving updates by key and inserts when no row matched. Every finder goes through
 * _find, which builds a SELECT from fixed condition and order text, binds values by type and
 * slices rows by start and end in Java. _COLUMNS drives both the INSERT and the UPDATE text, so
 * _bind must follow its order. The day-based searches turn dates into local midnight bounds with
 * _dayStart.
 */
package svc.amfscp.claim.submission.service;

import com.liferay.portal.kernel.dao.orm.Order;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.InfrastructureUtil;
import com.liferay.portal.kernel.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import svc.amfscp.claim.submission.model.ClaimSubmission;

/**
 * Claims in the module's own ClaimSubmission table, over JDBC on the portal's data source. The
 * tables of META-INF/sql/tables.sql are created on the first call for a data source. Finders follow
 * the model: claimType is the claim kind (AMFS or AHS) and type is the benefit.
 */
public class ClaimSubmissionLocalServiceUtil {

	/**
	 * Returns a new, unsaved claim with the given key and a fresh uuid.
	 */
	public static ClaimSubmission createClaimSubmission(long claimSubmissionId) {
		ClaimSubmission claim = new ClaimSubmission();
		claim.setClaimSubmissionId(claimSubmissionId);
		// The key comes from the caller and is not checked against existing rows; only the uuid is
		// generated here.
		claim.setUuid(UUID.randomUUID().toString());
		return claim;
	}

	/**
	 * Updates the row of the claim's key, or inserts it when there is none.
	 */
	public static ClaimSubmission updateClaimSubmission(ClaimSubmission claim) {
		try (Connection con = getConnection();
			PreparedStatement update = con.prepareStatement(_SQL_UPDATE)) {
			_bind(update, claim);
			// Zero updated rows means no row has this key, so all values are bound again for an
			// INSERT with the same parameter order.
			if (update.executeUpdate() == 0) {
				try (PreparedStatement insert = con.prepareStatement(_SQL_INSERT)) {
					_bind(insert, claim);
					insert.executeUpdate();
				}
			}
			return claim;
		} catch (SQLException sqle) {
			throw new SystemException(sqle);
		}
	}

	/**
	 * Deletes by key only and returns the instance it was given. A key with no row deletes nothing
	 * and raises no error.
	 */
	public static ClaimSubmission deleteClaimSubmission(ClaimSubmission claim) {
		try (Connection con = getConnection();
			PreparedStatement ps = con.prepareStatement("DELETE FROM ClaimSubmission WHERE claimSubmissionId = ?")) {
			ps.setLong(1, claim.getClaimSubmissionId());
			ps.executeUpdate();
			return claim;
		} catch (SQLException sqle) {
			throw new SystemException(sqle);
		}
	}

	/**
	 * Returns the claim with that claim number, or null.
	 */
	public static ClaimSubmission findByClaimNo(String claimNo) {
		// Keeps only row 0 in key order, so when several rows share a number the lowest key wins.
		return _first(_find("claimNo = ?", _ORDER_BY_KEY, 0, 1, claimNo));
	}

	/**
	 * Returns the policy's claim of that kind (AMFS/AHS), benefit and status, or null.
	 */
	public static ClaimSubmission findBySourcePolicy(String policyNo, String claimType, String type, String claimStatus) {
		// type_ is the benefit column. When several claims match, the one with the lowest key is
		// returned.
		return _first(_find("policyNo = ? AND claimType = ? AND type_ = ? AND claimStatus = ?", _ORDER_BY_KEY, 0, 1,
			policyNo, claimType, type, claimStatus));
	}

	/**
	 * As findBySourcePolicy, also matching the claim number.
	 */
	public static ClaimSubmission findBySourcePolicyClaim(String policyNo, String claimType, String type, String claimStatus, String claimNo) {
		return _first(_find("policyNo = ? AND claimType = ? AND type_ = ? AND claimStatus = ? AND claimNo = ?", _ORDER_BY_KEY, 0, 1,
			policyNo, claimType, type, claimStatus, claimNo));
	}

	/**
	 * Returns the submitted claims (drafts never count) of that policy, kind, benefit and insured
	 * whose first day of care is fromDate's day: dateInInpatience for AMFS; for AHS inpatienceDate
	 * when the benefit is INPATIENT, else treatsDate. With no fromDate there is no such day and
	 * no duplicate.
	 */
	public static List<ClaimSubmission> getDuplicateClaims(String policyNo, String claimType, String type, String insuredName, Date fromDate) {
		if (fromDate == null) {
			return new ArrayList<>();
		}
		// Example: claimType AMFS picks dateInInpatience whatever the benefit. AHS with type
		// INPATIENT picks inpatienceDate. AHS with OUTPATIENT, or any other kind that is not AMFS,
		// keeps treatsDate.
		String column = "treatsDate";
		if ("AMFS".equals(claimType)) {
			column = "dateInInpatience";
		} else if ("INPATIENT".equals(type)) {
			column = "inpatienceDate";
		}
		// The column is one of three fixed names, never caller text. A fromDate at any time of a
		// day gives that day's midnight and the next midnight as bounds, so any care time on that
		// day matches.
		return _find("policyNo = ? AND claimType = ? AND type_ = ? AND insuredName = ? AND claimStatus = ? AND "
			+ column + " >= ? AND " + column + " < ?", _ORDER_BY_KEY, -1, -1,
			policyNo, claimType, type, insuredName, "SUBMIT", _dayStart(fromDate, 0), _dayStart(fromDate, 1));
	}

	/**
	 * Returns rows start to end - 1 (-1, -1 for all) of the claims created in the days fromDate to
	 * toDate, both included; a null date leaves that side open. The order's "property asc|desc"
	 * picks the column for the report's properties; anything else keeps newest createDate first.
	 */
	public static List<ClaimSubmission> getListClaim(Date fromDate, Date toDate, int start, int end, Order order) {
		String orderBy = _ORDER_BY_DEFAULT;
		if (order != null) {
			// Example: "insuredName desc" splits into two words and sorts by insuredName DESC,
			// then claimSubmissionId DESC, so ties keep a stable order across pages. A property
			// missing from _ORDER_COLUMNS, such as "bankName asc", keeps the default order.
			String[] parts = order.toString().trim().split("\\s+");
			String column = _ORDER_COLUMNS.get(parts[0]);
			if (column != null) {
				// Only a second word equal to desc, in any case, sorts descending; a missing or
				// different word sorts ascending.
				String direction = (parts.length > 1 && parts[1].equalsIgnoreCase("desc")) ? " DESC" : " ASC";
				orderBy = column + direction + ", claimSubmissionId" + direction;
			}
		}
		return _getListClaim(fromDate, toDate, start, end, null, orderBy);
	}

	/**
	 * As getListClaim, for the claims of one status, newest createDate first.
	 */
	public static List<ClaimSubmission> getListClaimByStatus(Date fromDate, Date toDate, int start, int end, String claimStatus) {
		return _getListClaim(fromDate, toDate, start, end, claimStatus, _ORDER_BY_DEFAULT);
	}

	/**
	 * Returns a connection of the portal's data source, creating the module's tables first when
	 * this data source has not been seen yet.
	 */
	static Connection getConnection() throws SQLException {
		// A new connection is opened on every call, and each caller closes it with
		// try-with-resources.
		DataSource dataSource = InfrastructureUtil.getDataSource();
		Connection con = dataSource.getConnection();
		// The lock ensures concurrent first calls run the script only once per data source.
		// Because data sources are compared by reference, a different data source object makes the
		// script run again.
		synchronized (ClaimSubmissionLocalServiceUtil.class) {
			if (_dataSource != dataSource) {
				try (Statement st = con.createStatement();
					InputStream is = ClaimSubmissionLocalServiceUtil.class.getClassLoader().getResourceAsStream("META-INF/sql/tables.sql")) {
					// The script is split on every semicolon, so a statement must not contain one
					// inside a literal. Blank pieces, such as the text after the last semicolon,
					// are skipped.
					for (String sql : StringUtil.read(is).split(";")) {
						if (!sql.trim().isEmpty()) {
							st.execute(sql);
						}
					}
				} catch (IOException | SQLException e) {
					// On failure the connection is closed before rethrowing and _dataSource keeps
					// its old value, so the next call runs the script again.
					con.close();
					throw new SQLException("Cannot create the claim submission tables", e);
				}
				_dataSource = dataSource;
			}
		}
		return con;
	}

	/**
	 * Sets every value of the claim, its key last, in the order of _COLUMNS.
	 */
	private static void _bind(PreparedStatement ps, ClaimSubmission claim) throws SQLException {
		// A running counter keeps the positions in _COLUMNS order without hard-coded numbers.
		int i = 1;
		ps.setString(i++, claim.getUuid());
		ps.setLong(i++, claim.getGroupId());
		ps.setLong(i++, claim.getCompanyId());
		ps.setLong(i++, claim.getCreateBy());
		ps.setTimestamp(i++, _toTimestamp(claim.getCreateDate()));
		ps.setLong(i++, claim.getModifiedBy());
		ps.setTimestamp(i++, _toTimestamp(claim.getModifiedDate()));
		ps.setString(i++, claim.getPolicyNo());
		ps.setString(i++, claim.getClaimNo());
		ps.setString(i++, claim.getClaimType());
		ps.setString(i++, claim.getType());
		ps.setString(i++, claim.getClaimStatus());
		ps.setString(i++, claim.getAccountType());
		ps.setString(i++, claim.getDraftStep());
		ps.setString(i++, claim.getPlanCode());
		ps.setLong(i++, claim.getPdfFileId());
		ps.setString(i++, claim.getInsuredName());
		ps.setTimestamp(i++, _toTimestamp(claim.getInsuredDob()));
		ps.setString(i++, claim.getInsuredIdentity());
		ps.setString(i++, claim.getInsuredEmail());
		ps.setString(i++, claim.getInsuredAddress());
		ps.setString(i++, claim.getInsuredPhoneNo());
		ps.setString(i++, claim.getInsuredRelation());
		ps.setString(i++, claim.getApplicantsName());
		ps.setString(i++, claim.getApplicantsIdentity());
		ps.setString(i++, claim.getApplicantsEmail());
		ps.setString(i++, claim.getApplicantsAddress());
		ps.setString(i++, claim.getApplicantsPhoneNo());
		ps.setString(i++, claim.getBankAccountName());
		ps.setString(i++, claim.getBankAccountNumber());
		ps.setString(i++, claim.getBankName());
		ps.setString(i++, claim.getBranchName());
		ps.setString(i++, claim.getBankAddress());
		ps.setString(i++, claim.getHospitalName());
		ps.setTimestamp(i++, _toTimestamp(claim.getConsultDate()));
		ps.setString(i++, claim.getDoctorName());
		ps.setString(i++, claim.getDoctorAddress());
		ps.setString(i++, claim.getReasonConsult());
		ps.setTimestamp(i++, _toTimestamp(claim.getDateInInpatience()));
		ps.setTimestamp(i++, _toTimestamp(claim.getDateOutInpatience()));
		ps.setTimestamp(i++, _toTimestamp(claim.getDiagnosisDate()));
		ps.setString(i++, claim.getReasonLateSubmission());
		ps.setTimestamp(i++, _toTimestamp(claim.getAccidentDate()));
		ps.setString(i++, claim.getChronologicalAccident());
		ps.setString(i++, claim.getIsOtherInsurance());
		ps.setString(i++, claim.getCompanyInsName());
		ps.setString(i++, claim.getProductInsName());
		ps.setString(i++, claim.getTypeProductInsName());
		ps.setString(i++, claim.getClaimReason());
		ps.setTimestamp(i++, _toTimestamp(claim.getTreatsDate()));
		ps.setString(i++, claim.getTreatsName());
		ps.setString(i++, claim.getTreatsAddress());
		ps.setString(i++, claim.getTreatsPhone());
		ps.setBoolean(i++, claim.getIsReference());
		ps.setTimestamp(i++, _toTimestamp(claim.getReferDate()));
		ps.setString(i++, claim.getReferName());
		ps.setString(i++, claim.getReferAddress());
		ps.setString(i++, claim.getReferPhone());
		ps.setTimestamp(i++, _toTimestamp(claim.getInpatienceDate()));
		ps.setTimestamp(i++, _toTimestamp(claim.getInpatienceOutDate()));
		ps.setString(i++, claim.getInpatienceHospitalName());
		ps.setString(i++, claim.getInpatienceHospitalAddress());
		ps.setString(i++, claim.getSymptomsExperienced());
		ps.setTimestamp(i++, _toTimestamp(claim.getSymptomsDate()));
		ps.setString(i++, claim.getCareReceived());
		ps.setString(i++, claim.getIsSymptomsBefore());
		ps.setTimestamp(i++, _toTimestamp(claim.getSymptomsBeforeDate()));
		ps.setString(i++, claim.getSymptomsBeforeDiagnose());
		ps.setString(i++, claim.getSymptomsBeforeDoctName());
		ps.setString(i++, claim.getSymptomsBeforeDoctAddress());
		ps.setString(i++, claim.getSymptomsBeforeCareReceived());
		// Parameter 72, after the 71 columns: the INSERT's last value and the UPDATE's WHERE key.
		ps.setLong(i++, claim.getClaimSubmissionId());
	}

	/**
	 * Returns midnight of the date's day in the JVM's default time zone, moved by addDays whole
	 * days. Example: 14:30 on a day with addDays 1 gives 00:00 the next day, the exclusive upper
	 * bound of the day searches.
	 */
	private static Date _dayStart(Date date, int addDays) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DATE, addDays);
		return cal.getTime();
	}

	/**
	 * Runs SELECT with the given condition and order (fixed text, never user input) and the values
	 * as parameters, and keeps rows start to end - 1 (-1, -1 for all).
	 */
	private static List<ClaimSubmission> _find(String where, String orderBy, int start, int end, Object... params) {
		List<ClaimSubmission> list = new ArrayList<>();
		try (Connection con = getConnection();
			PreparedStatement ps = con.prepareStatement("SELECT * FROM ClaimSubmission WHERE " + where + " ORDER BY " + orderBy)) {
			for (int i = 0; i < params.length; i++) {
				// Dates bind as timestamps and anything else as a string; the finders pass only
				// these two kinds.
				if (params[i] instanceof Date) {
					ps.setTimestamp(i + 1, _toTimestamp((Date) params[i]));
				} else {
					ps.setString(i + 1, (String) params[i]);
				}
			}
			try (ResultSet rs = ps.executeQuery()) {
				// Rows before start are read and skipped, and the loop stops at end, or at the
				// last row when end is negative. Example: start 10 and end 20 keep rows 10 to 19.
				// With -1, -1 every row is kept, since row >= -1 always holds.
				for (int row = 0; (end < 0 || row < end) && rs.next(); row++) {
					if (row >= start) {
						list.add(_toModel(rs));
					}
				}
			}
			return list;
		} catch (SQLException sqle) {
			throw new SystemException(sqle);
		}
	}

	private static ClaimSubmission _first(List<ClaimSubmission> list) {
		// Returns null when nothing matched. The single-row finders ask _find for at most one row.
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<ClaimSubmission> _getListClaim(Date fromDate, Date toDate, int start, int end, String claimStatus, String orderBy) {
		// 1 = 1 lets each optional condition begin with AND. With no status and no dates, every
		// row is selected.
		StringBuilder where = new StringBuilder("1 = 1");
		List<Object> params = new ArrayList<>();
		if (claimStatus != null) {
			where.append(" AND claimStatus = ?");
			params.add(claimStatus);
		}
		if (fromDate != null) {
			where.append(" AND createDate >= ?");
			// Midnight of fromDate's day with >=, so the whole first day is included.
			params.add(_dayStart(fromDate, 0));
		}
		if (toDate != null) {
			where.append(" AND createDate < ?");
			// The midnight after toDate's day with <, so the whole last day is included.
			params.add(_dayStart(toDate, 1));
		}
		return _find(where.toString(), orderBy, start, end, params.toArray());
	}

	private static Date _toDate(Timestamp timestamp) {
		return timestamp == null ? null : new Date(timestamp.getTime());
	}

	private static ClaimSubmission _toModel(ResultSet rs) throws SQLException {
		ClaimSubmission claim = new ClaimSubmission();
		// Reads by column name, so the order here does not matter, unlike in _bind.
		claim.setUuid(rs.getString("uuid_"));
		claim.setGroupId(rs.getLong("groupId"));
		claim.setCompanyId(rs.getLong("companyId"));
		claim.setCreateBy(rs.getLong("createBy"));
		claim.setCreateDate(_toDate(rs.getTimestamp("createDate")));
		claim.setModifiedBy(rs.getLong("modifiedBy"));
		claim.setModifiedDate(_toDate(rs.getTimestamp("modifiedDate")));
		claim.setPolicyNo(rs.getString("policyNo"));
		claim.setClaimNo(rs.getString("claimNo"));
		claim.setClaimType(rs.getString("claimType"));
		claim.setType(rs.getString("type_"));
		claim.setClaimStatus(rs.getString("claimStatus"));
		claim.setAccountType(rs.getString("accountType"));
		claim.setDraftStep(rs.getString("draftStep"));
		claim.setPlanCode(rs.getString("planCode"));
		claim.setPdfFileId(rs.getLong("pdfFileId"));
		claim.setInsuredName(rs.getString("insuredName"));
		claim.setInsuredDob(_toDate(rs.getTimestamp("insuredDob")));
		claim.setInsuredIdentity(rs.getString("insuredIdentity"));
		claim.setInsuredEmail(rs.getString("insuredEmail"));
		claim.setInsuredAddress(rs.getString("insuredAddress"));
		claim.setInsuredPhoneNo(rs.getString("insuredPhoneNo"));
		claim.setInsuredRelation(rs.getString("insuredRelation"));
		claim.setApplicantsName(rs.getString("applicantsName"));
		claim.setApplicantsIdentity(rs.getString("applicantsIdentity"));
		claim.setApplicantsEmail(rs.getString("applicantsEmail"));
		claim.setApplicantsAddress(rs.getString("applicantsAddress"));
		claim.setApplicantsPhoneNo(rs.getString("applicantsPhoneNo"));
		claim.setBankAccountName(rs.getString("bankAccountName"));
		claim.setBankAccountNumber(rs.getString("bankAccountNumber"));
		claim.setBankName(rs.getString("bankName"));
		claim.setBranchName(rs.getString("branchName"));
		claim.setBankAddress(rs.getString("bankAddress"));
		claim.setHospitalName(rs.getString("hospitalName"));
		claim.setConsultDate(_toDate(rs.getTimestamp("consultDate")));
		claim.setDoctorName(rs.getString("doctorName"));
		claim.setDoctorAddress(rs.getString("doctorAddress"));
		claim.setReasonConsult(rs.getString("reasonConsult"));
		claim.setDateInInpatience(_toDate(rs.getTimestamp("dateInInpatience")));
		claim.setDateOutInpatience(_toDate(rs.getTimestamp("dateOutInpatience")));
		claim.setDiagnosisDate(_toDate(rs.getTimestamp("diagnosisDate")));
		claim.setReasonLateSubmission(rs.getString("reasonLateSubmission"));
		claim.setAccidentDate(_toDate(rs.getTimestamp("accidentDate")));
		claim.setChronologicalAccident(rs.getString("chronologicalAccident"));
		claim.setIsOtherInsurance(rs.getString("isOtherInsurance"));
		claim.setCompanyInsName(rs.getString("companyInsName"));
		claim.setProductInsName(rs.getString("productInsName"));
		claim.setTypeProductInsName(rs.getString("typeProductInsName"));
		claim.setClaimReason(rs.getString("claimReason"));
		claim.setTreatsDate(_toDate(rs.getTimestamp("treatsDate")));
		claim.setTreatsName(rs.getString("treatsName"));
		claim.setTreatsAddress(rs.getString("treatsAddress"));
		claim.setTreatsPhone(rs.getString("treatsPhone"));
		claim.setIsReference(rs.getBoolean("isReference"));
		claim.setReferDate(_toDate(rs.getTimestamp("referDate")));
		claim.setReferName(rs.getString("referName"));
		claim.setReferAddress(rs.getString("referAddress"));
		claim.setReferPhone(rs.getString("referPhone"));
		claim.setInpatienceDate(_toDate(rs.getTimestamp("inpatienceDate")));
		claim.setInpatienceOutDate(_toDate(rs.getTimestamp("inpatienceOutDate")));
		claim.setInpatienceHospitalName(rs.getString("inpatienceHospitalName"));
		claim.setInpatienceHospitalAddress(rs.getString("inpatienceHospitalAddress"));
		claim.setSymptomsExperienced(rs.getString("symptomsExperienced"));
		claim.setSymptomsDate(_toDate(rs.getTimestamp("symptomsDate")));
		claim.setCareReceived(rs.getString("careReceived"));
		claim.setIsSymptomsBefore(rs.getString("isSymptomsBefore"));
		claim.setSymptomsBeforeDate(_toDate(rs.getTimestamp("symptomsBeforeDate")));
		claim.setSymptomsBeforeDiagnose(rs.getString("symptomsBeforeDiagnose"));
		claim.setSymptomsBeforeDoctName(rs.getString("symptomsBeforeDoctName"));
		claim.setSymptomsBeforeDoctAddress(rs.getString("symptomsBeforeDoctAddress"));
		claim.setSymptomsBeforeCareReceived(rs.getString("symptomsBeforeCareReceived"));
		claim.setClaimSubmissionId(rs.getLong("claimSubmissionId"));
		return claim;
	}

	private static Timestamp _toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	/**
	 * Column order for both the INSERT and the UPDATE text. The key is kept out and appended by
	 * both statements.
	 */
	private static final String[] _COLUMNS = {
		"uuid_", "groupId", "companyId", "createBy", "createDate", "modifiedBy", "modifiedDate",
		"policyNo", "claimNo", "claimType", "type_", "claimStatus", "accountType", "draftStep",
		"planCode", "pdfFileId", "insuredName", "insuredDob", "insuredIdentity", "insuredEmail",
		"insuredAddress", "insuredPhoneNo", "insuredRelation", "applicantsName", "applicantsIdentity",
		"applicantsEmail", "applicantsAddress", "applicantsPhoneNo", "bankAccountName",
		"bankAccountNumber", "bankName", "branchName", "bankAddress", "hospitalName", "consultDate",
		"doctorName", "doctorAddress", "reasonConsult", "dateInInpatience", "dateOutInpatience",
		"diagnosisDate", "reasonLateSubmission", "accidentDate", "chronologicalAccident",
		"isOtherInsurance", "companyInsName", "productInsName", "typeProductInsName", "claimReason",
		"treatsDate", "treatsName", "treatsAddress", "treatsPhone", "isReference", "referDate",
		"referName", "referAddress", "referPhone", "inpatienceDate", "inpatienceOutDate",
		"inpatienceHospitalName", "inpatienceHospitalAddress", "symptomsExperienced", "symptomsDate",
		"careReceived", "isSymptomsBefore", "symptomsBeforeDate", "symptomsBeforeDiagnose",
		"symptomsBeforeDoctName", "symptomsBeforeDoctAddress", "symptomsBeforeCareReceived"
	};

	/**
	 * Newest first, with the higher key first when createDates are equal.
	 */
	private static final String _ORDER_BY_DEFAULT = "createDate DESC, claimSubmissionId DESC";

	/**
	 * Ascending key, so the single-row finders return the lowest-keyed match.
	 */
	private static final String _ORDER_BY_KEY = "claimSubmissionId ASC";

	/**
	 * Report properties (as OrderFactoryUtil got them) to columns; only these can sort.
	 */
	private static final Map<String, String> _ORDER_COLUMNS = new HashMap<>();

	/**
	 * The 71 column names plus the key give 72 placeholders from nCopies.
	 */
	private static final String _SQL_INSERT = "INSERT INTO ClaimSubmission (" + String.join(", ", _COLUMNS)
		+ ", claimSubmissionId) VALUES (" + String.join(", ", Collections.nCopies(_COLUMNS.length + 1, "?")) + ")";

	/**
	 * Joining with " = ?, " and adding a final " = ?" gives "uuid_ = ?, groupId = ?, ..." for all
	 * 71 columns, followed by the key in the WHERE clause.
	 */
	private static final String _SQL_UPDATE = "UPDATE ClaimSubmission SET " + String.join(" = ?, ", _COLUMNS)
		+ " = ? WHERE claimSubmissionId = ?";

	/**
	 * The last data source the tables were created for; read and written only under the class lock
	 * in getConnection.
	 */
	private static DataSource _dataSource;

	static {
		// Keys are the report's property names. Only "type" differs from its column, which is
		// type_.
		_ORDER_COLUMNS.put("insuredName", "insuredName");
		_ORDER_COLUMNS.put("policyNo", "policyNo");
		_ORDER_COLUMNS.put("createDate", "createDate");
		_ORDER_COLUMNS.put("type", "type_");
		_ORDER_COLUMNS.put("claimNo", "claimNo");
	}

}
