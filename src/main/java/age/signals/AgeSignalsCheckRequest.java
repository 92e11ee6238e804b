/*
 * A check request that carries no data. Its constructors are package-private, so outside code gets
 * instances only through builder().build(). Each instance is a new object compared by identity.
 */
package age.signals;

/** 年龄信号检查请求 */
public class AgeSignalsCheckRequest {
    AgeSignalsCheckRequest() {
    }

    /** 获取检查请求的Builder */
    public static AgeSignalsCheckRequestBuilder builder() {
        return new AgeSignalsCheckRequestBuilder();
    }

    /** 用于生成AgeSignalsCheckRequest */
    public static class AgeSignalsCheckRequestBuilder {
        AgeSignalsCheckRequestBuilder() {
        }

        public AgeSignalsCheckRequest build() {
            return new AgeSignalsCheckRequest();
        }
    }
}
