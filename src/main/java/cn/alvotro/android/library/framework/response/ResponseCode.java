package cn.alvotro.android.library.framework.response;

/**
 * @ClassName: ResponseCode
 * @Description: 网络请求响应码
 */
public interface ResponseCode {

	/**
	 * 200
	 * <p>
	 * 请求OK
	 * <p>
	 * <b>Load By: </b>
	 * <p>
	 * <code> [ 200(CODE200).equals(XXXXX) ]</code>
	 */
	public static final String CODE200 = "200";

	/**
	 * 401
	 * <p>
	 * 权限不足
	 * <p>
	 * <b>Load By: </b>
	 * <p>
	 * <code> [ 401(CODE401).equals(XXXXX) ]</code>
	 */
	public static final String CODE401 = "401";

	/**
	 * 404
	 * <p>
	 * 请求地址不存在
	 * <p>
	 * <b>Load By: </b>
	 * <p>
	 * <code> [ 404(CODE404).equals(XXXXX) ]</code>
	 */
	public static final String CODE404 = "404";

	/**
	 * 406
	 * <p>
	 * 提交的表单不被接收
	 * <p>
	 * <b>Load By: </b>
	 * <p>
	 * <code> [ 406(CODE406).equals(XXXXX) ]</code>
	 */
	public static final String CODE406 = "406";

	/**
	 * 500
	 * <p>
	 * 服务器内部错误
	 * <p>
	 * <b>Load By: </b>
	 * <p>
	 * <code> [ 500(CODE500).equals(XXXXX) ]</code>
	 */
	public static final String CODE500 = "500";

}
