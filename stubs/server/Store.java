// Stand-in for the app's backend: the in-memory store, seeded from Seed at start.
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows. Handlers run one at a time while holding this object's lock
 * (BackendServer does it), so the maps are plain; other threads lock it too when reading.
 * An area that keeps new things adds its own maps here.
 */
public class Store {

    public static class School {
        public final int id;
        public final String name;
        /** City id. */
        public final int areaId;
        public final String chatRoomId;
        public final long createdate;

        School(int id, String name, int areaId, String chatRoomId, long createdate) {
            this.id = id;
            this.name = name;
            this.areaId = areaId;
            this.chatRoomId = chatRoomId;
            this.createdate = createdate;
        }
    }

    /** A province (parentId 0) or a city (parentId = its province). */
    public static class Place {
        public final int id;
        public final String name;
        public final int parentId;

        Place(int id, String name, int parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
        }
    }

    /** A want-buy, transfer or part-time type. */
    public static class Kind {
        public final int id;
        public final String name;

        Kind(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A message left on a post, or an answer to one, in its receiver's list (api/message/*). */
    public static class Left {
        public final int id, mtype, msgId;
        public final Account to, from;
        public final String title, message;
        /** True when it answers the receiver, false when it was left on the receiver's post. */
        public final boolean reply;
        public final long createdate = System.currentTimeMillis();
        public boolean read;

        Left(int id, int mtype, int msgId, Account to, Account from, String title, String message, boolean reply) {
            this.id = id;
            this.mtype = mtype;
            this.msgId = msgId;
            this.to = to;
            this.from = from;
            this.title = title;
            this.message = message;
            this.reply = reply;
        }
    }

    public final Map<Integer, School> schools = new LinkedHashMap<>();
    public final List<Place> provinces = new ArrayList<>();
    public final List<Place> cities = new ArrayList<>();
    public final List<Kind> wantBuyTypes = new ArrayList<>();
    public final List<Kind> transferTypes = new ArrayList<>();
    public final List<Kind> partTimeTypes = new ArrayList<>();

    public final Map<String, Account> accountsByMobile = new LinkedHashMap<>();
    public final Map<Integer, Account> accountsById = new LinkedHashMap<>();
    /** mId -> the feedback opinions the member sent. */
    public final Map<Integer, List<String>> opinions = new HashMap<>();
    /** sessionId -> account. */
    public final Map<String, Account> sessions = new HashMap<>();
    /** Mobiles whose registration code was validated and that are not registered yet. */
    public final Set<String> verifiedMobiles = new HashSet<>();
    /** Left messages, newest first. */
    public final List<Left> leftMessages = new ArrayList<>();
    /** "purpose mobile" -> code not yet used. */
    private final Map<String, String> codes = new HashMap<>();
    /** mobile -> last code sent to it (what the SMS carried). */
    private final Map<String, String> sms = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private int lastMId = 10000;

    public Store() {
        long now = System.currentTimeMillis();
        for (Object[] row : Seed.PROVINCES) {
            provinces.add(new Place((Integer) row[0], (String) row[1], 0));
        }
        for (Object[] row : Seed.CITIES) {
            cities.add(new Place((Integer) row[0], (String) row[1], (Integer) row[2]));
        }
        for (Object[] row : Seed.SCHOOLS) {
            School s = new School((Integer) row[0], (String) row[1], (Integer) row[2], (String) row[3], now);
            schools.put(s.id, s);
        }
        kinds(Seed.WANT_BUY_TYPES, wantBuyTypes);
        kinds(Seed.TRANSFER_TYPES, transferTypes);
        kinds(Seed.PART_TIME_TYPES, partTimeTypes);
    }

    private static void kinds(Object[][] rows, List<Kind> into) {
        for (Object[] row : rows) {
            into.add(new Kind((Integer) row[0], (String) row[1]));
        }
    }

    public School school(int id) {
        return schools.get(id);
    }

    public Account account(String mobile) {
        return accountsByMobile.get(mobile);
    }

    public Account account(int mId) {
        return accountsById.get(mId);
    }

    /** A new account with the next mId and its own chat password. */
    public Account addAccount(String mobile) {
        Account a = new Account(++lastMId, mobile, token(8));
        accountsByMobile.put(mobile, a);
        accountsById.put(a.mId, a);
        return a;
    }

    /**
     * Files a message from a member on the post msgId (mtype 1 part-time, 5 transfer, 6 want-buy):
     * for the member it answers, else for the post's owner; nothing when that is its writer.
     */
    public void leave(int mtype, int msgId, String title, Account owner, Account from, Account answered, String message) {
        Account to = answered != null ? answered : owner;
        if (to != from) {
            leftMessages.add(0, new Left(leftMessages.size() + 1, mtype, msgId, to, from, title, message, answered != null));
        }
    }

    public String openSession(Account a) {
        String id = token(16);
        sessions.put(id, a);
        return id;
    }

    /** The account of a live session, or null. */
    public Account session(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    public void closeSession(String sessionId) {
        sessions.remove(sessionId);
    }

    /** Makes a random 4-6 digit code for (purpose, mobile) and "sends" it on standard output. */
    public String sendCode(String purpose, String mobile) {
        int digits = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        codes.put(purpose + " " + mobile, code.toString());
        sms.put(mobile, code.toString());
        System.out.println("SMS " + mobile + " " + code);
        System.out.flush();
        return code.toString();
    }

    /** True when code is the one last sent to this mobile for this purpose and not yet used. */
    public boolean codeMatches(String purpose, String mobile, String code) {
        String sent = codes.get(purpose + " " + mobile);
        return sent != null && sent.equals(code);
    }

    public void useCode(String purpose, String mobile) {
        codes.remove(purpose + " " + mobile);
    }

    /** The last code sent to a mobile, as its SMS would show it; null when none. */
    public String lastSms(String mobile) {
        return sms.get(mobile);
    }

    private String token(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append(String.format("%02x", random.nextInt(256)));
        }
        return s.toString();
    }
}
