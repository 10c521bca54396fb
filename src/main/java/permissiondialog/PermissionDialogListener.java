/*
 * Callback set for the policy dialog; implementers get one call per user choice.
 */
package permissiondialog;

/**
 * The answers of the privacy policy dialog: agree, disagree, or open one of the two rule pages.
 */
public interface PermissionDialogListener {
    void onAgree();

    void onDisagree();

    void onUserRule();

    void onPrivacyRule();
}
