/*
 * Read-only holder of the Code, Msg and Info fields that GetDataUtil builds from a reply; after a
 * failure all three are empty strings.
 */
package so.shanku.utilslibrary.httputils;

/**
 * 服务器回复：Code（"0"为成功）、Msg、Info（JSON文本或字符串）
 */
public class SingletEntity {

	private String code;
	private String msg;
	private String info;

	public SingletEntity(String code, String msg, String info) {
		this.code = code;
		this.msg = msg;
		this.info = info;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getInfo() {
		return info;
	}
}
