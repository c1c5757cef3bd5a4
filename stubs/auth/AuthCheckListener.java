/* Stand-in for the QQ mini-game SDK's pending-authorization listener (AuthCheckListener) a game runtime holds. */
package auth;

public interface AuthCheckListener {
}
