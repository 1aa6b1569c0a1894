/*
 * Exception that carries another Throwable as its cause.
 */
package ads;

public class WrappedException extends ExceptionBase {

    public WrappedException(Throwable cause) {
        super(cause);
    }

}
