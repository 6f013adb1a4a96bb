package so.shanku.utilslibrary.upadateversion;

/**
 * @ClassName HttpRequestMethod
 * @Description  自定义HttpRequest请求post get 请求
 */
public enum HttpRequestMethod {
    POST,
    GET,
    POSTJSON
}
