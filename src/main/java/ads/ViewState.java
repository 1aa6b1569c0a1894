/*
 * Lists the five states an ad view can be in.
 */
package ads;

public enum ViewState {

    LOADING,

    DEFAULT,

    RESIZED,

    EXPANDED,

    HIDDEN

}
