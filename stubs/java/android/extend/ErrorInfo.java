// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend;

/**
 * What went wrong in a load: an HTTP status, or -1 when no answer came, and a readable text.
 */
public class ErrorInfo {

    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
