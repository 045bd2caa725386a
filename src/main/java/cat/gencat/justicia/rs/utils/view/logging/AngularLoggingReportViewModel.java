/*
 * Plain bean for one client log entry: level, logger, session id, timestamp and URL as strings,
 * and the message as a list of lines. Each field has a getter and a setter, so a JSON mapper can
 * read and fill it.
 */
package cat.gencat.justicia.rs.utils.view.logging;

import cat.gencat.justicia.rs.utils.view.JusticiaViewModel;

import java.util.List;

public class AngularLoggingReportViewModel extends JusticiaViewModel {

	private static final long serialVersionUID = 1L;

	private String level;
	private String logger;
	private String sessionid;
	/**
	 * Although a String, it takes the JSON number that the angularReport test posts here and keeps
	 * it as its digits.
	 */
	private String timestamp;
	private String url;
	/**
	 * The setter stores the list it is given, and the field stays null when the entry has no
	 * message.
	 */
	private List<String> message;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLogger() {
		return logger;
	}

	public void setLogger(String logger) {
		this.logger = logger;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getMessage() {
		return message;
	}

	public void setMessage(List<String> message) {
		this.message = message;
	}

}
