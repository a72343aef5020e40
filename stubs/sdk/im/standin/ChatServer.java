// Stand-in for the chat (instant messaging) server's sign-in behind Global.loginChat:
// accepts any non-empty user name with a non-empty password.
package im.standin;

public class ChatServer {
    public static boolean signIn(String user, String password) {
        return user != null && user.trim().length() > 0 && password != null && password.length() > 0;
    }
}
