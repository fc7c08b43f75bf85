// Stand-in for the app's backend: one registered account, kept in the Store.
package server;

/** Fields are public and changed by the areas' handlers; ints 1/0 are the message settings. */
public class Account {
    public final int mId;
    public final String mobile;
    /** Password of the chat service login, made at registration. */
    public final String hxPassword;
    public String username;
    public String password;
    public int schoolId;
    public String address;
    /** Area (city) name, empty until set. */
    public String area = "";
    /** Portrait URL, empty when none was uploaded. */
    public String image = "";
    public int isNotice = 1;
    public int isGroup = 1;
    public int isPrivate = 1;
    public final long createdate = System.currentTimeMillis();

    public Account(int mId, String mobile, String hxPassword) {
        this.mId = mId;
        this.mobile = mobile;
        this.hxPassword = hxPassword;
    }
}
