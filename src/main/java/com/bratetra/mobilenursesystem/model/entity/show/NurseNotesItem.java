/*
 * Holds a list of chat-style nurse note entries, each with sender and patient ids, a timestamp and
 * text, image, voice or video strings. Getters on an entry turn null strings into empty ones, and
 * its setters return the entry so calls can be chained. The list getter reverses the stored order
 * on every call. One entry method rebuilds the timestamp as a display string framed by dashes.
 */
package com.bratetra.mobilenursesystem.model.entity.show;

import android.text.TextUtils;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NurseNotesItem extends BaseBean {

	/**
	 * Public and may be null; getData guards against null, but code that reads the field directly
	 * sees it exactly as stored.
	 */
	public List<NurseNotes> data;

	/**
	 * A null field yields a fresh empty list that is not stored, so adding to it leaves this
	 * object unchanged. Otherwise the stored list is reversed in place and that same list is
	 * returned, so each call flips the order again: A,B,C comes back as C,B,A on the first call
	 * and as A,B,C on the second.
	 */
	public List<NurseNotes> getData() {
		if (null == data) return new ArrayList<>();
		Collections.reverse(data);
		return data;
	}

	/**
	 * Returns this so the caller can chain further calls on the item.
	 */
	public NurseNotesItem setData(List<NurseNotes> data) {
		this.data = data;
		return this;
	}


	/**
	 * A non-static inner class, so each instance is bound to an enclosing NurseNotesItem.
	 */
	public class NurseNotes {
		private String id;
		private String uId;
		private String userName;
		private String userImage;
		private String patientId;
		private String talkDateTime;
		private String talkText;
		private String talkImage;
		private String talkVoice;
		private String talkVideo;
		private int    status;
		/**
		 * Held only in memory; it is written by setCheck and read by isCheck, and no other field
		 * depends on it.
		 */
		private boolean isCheck;

		/**
		 * String getters in this class return an empty string in place of null, so callers can
		 * compare or show them without null checks.
		 */
		public String getUserName() {
			return null == this.userName ? "" : this.userName;
		}

		public NurseNotes setUserName(String userName) {
			this.userName = userName;
			return this;
		}

		public String getUserImage() {
			return null == this.userImage ? "" : this.userImage;
		}

		public NurseNotes setUserImage(String userImage) {
			this.userImage = userImage;
			return this;
		}

		/**
		 * True when the sender id matches the nurse id held in AppConfig. TextUtils.equals is
		 * null-tolerant, and getuId never returns null.
		 */
		public boolean isSelfSend() {
			return TextUtils.equals(getuId(), AppConfig.nurseId);
		}

		public boolean isCheck() {
			return isCheck;
		}

		public NurseNotes setCheck(boolean check) {
			isCheck = check;
			return this;
		}

		public String getId() {
			return null == this.id ? "" : this.id;
		}

		public NurseNotes setId(String id) {
			this.id = id;
			return this;
		}

		public String getuId() {
			return null == this.uId ? "" : this.uId;
		}

		public NurseNotes setuId(String uId) {
			this.uId = uId;
			return this;
		}

		public String getPatientId() {
			return null == this.patientId ? "" : this.patientId;
		}

		public NurseNotes setPatientId(String patientId) {
			this.patientId = patientId;
			return this;
		}

		public String getTalkDateTime() {
			return null == this.talkDateTime ? "" : this.talkDateTime;
		}

		public NurseNotes setTalkDateTime(String talkDateTime) {
			this.talkDateTime = talkDateTime;
			return this;
		}

		public String getTalkText() {
			return null == this.talkText ? "" : this.talkText;
		}

		public NurseNotes setTalkText(String talkText) {
			this.talkText = talkText;
			return this;
		}

		public String getTalkImage() {
			return null == this.talkImage ? "" : this.talkImage;
		}

		public NurseNotes setTalkImage(String talkImage) {
			this.talkImage = talkImage;
			return this;
		}

		public String getTalkVoice() {
			return null == this.talkVoice ? "" : this.talkVoice;
		}

		public NurseNotes setTalkVoice(String talkVoice) {
			this.talkVoice = talkVoice;
			return this;
		}

		public String getTalkVideo() {
			return null == this.talkVideo ? "" : this.talkVideo;
		}

		public NurseNotes setTalkVideo(String talkVideo) {
			this.talkVideo = talkVideo;
			return this;
		}

		public int getStatus() {
			return status;
		}

		public NurseNotes setStatus(int status) {
			this.status = status;
			return this;
		}

		/**
		 * Parses the stored timestamp to minute precision in the default locale and formats it
		 * again with seconds, inside dash borders. DateFormat.parse ignores any text after the
		 * minutes, so the seconds in a successful result are always 00. When the timestamp is
		 * empty or does not match, parse throws, the stack trace is printed and an empty string is
		 * returned.
		 */
		public String getShowTalkDateTime() {
			String time = "";
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = sdf.parse(getTalkDateTime());
				SimpleDateFormat sdf2 = new SimpleDateFormat("- - - yyyy-MM-dd HH:mm:ss - - - ");
				time = sdf2.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return time;
		}
	}
}
