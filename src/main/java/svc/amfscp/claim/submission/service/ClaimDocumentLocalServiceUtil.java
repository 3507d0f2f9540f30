/*
 * Reads and writes ClaimDocument rows through plain JDBC, each call taking its own connection from
 * ClaimSubmissionLocalServiceUtil.getConnection, which creates the tables the first time. Saving
 * tries an UPDATE by key and falls back to an INSERT. Finders build one SELECT from a fixed
 * condition and bound values and map each row back with _toModel. The column list in _COLUMNS, the
 * parameter order in _bind and the reads in _toModel must stay in step. SQL failures are rethrown
 * as the portal's unchecked SystemException.
 */
package svc.amfscp.claim.submission.service;

import com.liferay.portal.kernel.exception.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import svc.amfscp.claim.submission.model.ClaimDocument;

/**
 * Claim documents in the module's own ClaimDocument table, over JDBC on the portal's data source
 * (tables created by ClaimSubmissionLocalServiceUtil.getConnection). Lists come in key order.
 */
public class ClaimDocumentLocalServiceUtil {

	/**
	 * Returns a new, unsaved document with the given key.
	 */
	public static ClaimDocument createClaimDocument(long claimDocumentId) {
		ClaimDocument doc = new ClaimDocument();
		doc.setClaimDocumentId(claimDocumentId);
		return doc;
	}

	/**
	 * Returns the document with that key, or throws NoSuchModelException when there is none.
	 */
	public static ClaimDocument getClaimDocument(long claimDocumentId) throws PortalException {
		// Reuses the shared finder for a key lookup, so at most one row is expected and the first
		// in key order is taken.
		List<ClaimDocument> list = _find("claimDocumentId = ?", claimDocumentId);
		if (list.isEmpty()) {
			throw new NoSuchModelException("No ClaimDocument exists with the primary key " + claimDocumentId);
		}
		return list.get(0);
	}

	/**
	 * Updates the row of the document's key, or inserts it when there is none.
	 */
	public static ClaimDocument updateClaimDocument(ClaimDocument doc) {
		try (Connection con = ClaimSubmissionLocalServiceUtil.getConnection();
			PreparedStatement update = con.prepareStatement(_SQL_UPDATE)) {
			_bind(update, doc);
			// Zero updated rows means no row has this key yet, so the same values are bound again
			// on an INSERT whose placeholders follow the same order.
			if (update.executeUpdate() == 0) {
				try (PreparedStatement insert = con.prepareStatement(_SQL_INSERT)) {
					_bind(insert, doc);
					insert.executeUpdate();
				}
			}
			return doc;
		} catch (SQLException sqle) {
			throw new SystemException(sqle);
		}
	}

	/**
	 * Deletes by the document's key only and returns the same instance. A key with no row deletes
	 * nothing and raises no error.
	 */
	public static ClaimDocument deleteClaimDocument(ClaimDocument doc) {
		try (Connection con = ClaimSubmissionLocalServiceUtil.getConnection();
			PreparedStatement ps = con.prepareStatement("DELETE FROM ClaimDocument WHERE claimDocumentId = ?")) {
			ps.setLong(1, doc.getClaimDocumentId());
			ps.executeUpdate();
			return doc;
		} catch (SQLException sqle) {
			throw new SystemException(sqle);
		}
	}

	/**
	 * Loads the document first, so an unknown key throws NoSuchModelException instead of deleting
	 * nothing.
	 */
	public static ClaimDocument deleteClaimDocument(long claimDocumentId) throws PortalException {
		return deleteClaimDocument(getClaimDocument(claimDocumentId));
	}

	/**
	 * Returns every document of one claim, lowest key first, or an empty list when it has none.
	 */
	public static List<ClaimDocument> findByClaimSubmissionId(long claimSubmissionId) {
		return _find("claimSubmissionId = ?", claimSubmissionId);
	}

	/**
	 * Returns the claim's documents of one option: "M" mandatory or "O" optional.
	 */
	public static List<ClaimDocument> findByDocumentOption(long claimSubmissionId, String documentOption) {
		return _find("claimSubmissionId = ? AND documentOption = ?", claimSubmissionId, documentOption);
	}

	/**
	 * Sets every value of the document, its key last, in the order of the INSERT and UPDATE.
	 */
	private static void _bind(PreparedStatement ps, ClaimDocument doc) throws SQLException {
		// Positions 1 to 11 follow _COLUMNS. Position 12 is the key, which fills the INSERT's last
		// column and the UPDATE's WHERE.
		ps.setLong(1, doc.getGroupId());
		ps.setLong(2, doc.getCompanyId());
		ps.setLong(3, doc.getCreateBy());
		ps.setTimestamp(4, _toTimestamp(doc.getCreateDate()));
		ps.setLong(5, doc.getModifiedBy());
		ps.setTimestamp(6, _toTimestamp(doc.getModifiedDate()));
		ps.setLong(7, doc.getClaimSubmissionId());
		ps.setString(8, doc.getDocumentCode());
		ps.setLong(9, doc.getFileDocumentId());
		ps.setString(10, doc.getExistDoc());
		ps.setString(11, doc.getDocumentOption());
		ps.setLong(12, doc.getClaimDocumentId());
	}

	/**
	 * Runs SELECT with the given condition (fixed text) and the values as parameters.
	 */
	private static List<ClaimDocument> _find(String where, Object... params) {
		List<ClaimDocument> list = new ArrayList<>();
		try (Connection con = ClaimSubmissionLocalServiceUtil.getConnection();
			PreparedStatement ps = con.prepareStatement("SELECT * FROM ClaimDocument WHERE " + where + " ORDER BY claimDocumentId ASC")) {
			// Each value binds by its runtime type: a boxed Long as a long and anything else as a
			// string. Callers therefore pass only those two types.
			for (int i = 0; i < params.length; i++) {
				if (params[i] instanceof Long) {
					ps.setLong(i + 1, (Long) params[i]);
				} else {
					ps.setString(i + 1, (String) params[i]);
				}
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					list.add(_toModel(rs));
				}
			}
			return list;
		} catch (SQLException sqle) {
			throw new SystemException(sqle);
		}
	}

	private static Date _toDate(Timestamp timestamp) {
		// Null stays null, so an empty date column gives a null Date in the model.
		return timestamp == null ? null : new Date(timestamp.getTime());
	}

	private static ClaimDocument _toModel(ResultSet rs) throws SQLException {
		ClaimDocument doc = new ClaimDocument();
		doc.setClaimDocumentId(rs.getLong("claimDocumentId"));
		doc.setGroupId(rs.getLong("groupId"));
		doc.setCompanyId(rs.getLong("companyId"));
		doc.setCreateBy(rs.getLong("createBy"));
		doc.setCreateDate(_toDate(rs.getTimestamp("createDate")));
		doc.setModifiedBy(rs.getLong("modifiedBy"));
		doc.setModifiedDate(_toDate(rs.getTimestamp("modifiedDate")));
		doc.setClaimSubmissionId(rs.getLong("claimSubmissionId"));
		doc.setDocumentCode(rs.getString("documentCode"));
		doc.setFileDocumentId(rs.getLong("fileDocumentId"));
		doc.setExistDoc(rs.getString("existDoc"));
		doc.setDocumentOption(rs.getString("documentOption"));
		return doc;
	}

	private static Timestamp _toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	private static final String _COLUMNS = "groupId, companyId, createBy, createDate, modifiedBy, modifiedDate, "
		+ "claimSubmissionId, documentCode, fileDocumentId, existDoc, documentOption";

	private static final String _SQL_INSERT = "INSERT INTO ClaimDocument (" + _COLUMNS
		+ ", claimDocumentId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Example: "groupId, companyId" becomes "groupId = ?, companyId", and the appended " = ?"
	 * closes it to "groupId = ?, companyId = ?". This gives eleven SET parameters followed by the
	 * key.
	 */
	private static final String _SQL_UPDATE = "UPDATE ClaimDocument SET " + _COLUMNS.replace(",", " = ?,")
		+ " = ? WHERE claimDocumentId = ?";

}
