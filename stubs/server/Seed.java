// Stand-in for the app's backend: the seed data the Store starts from.
package server;

/** Rows of the seed data; Store reads them at start. */
final class Seed {
    /** id, name */
    static final Object[][] PROVINCES = {
            {1, "北京"},
            {2, "上海"},
            {3, "湖北"},
            {4, "广东"},
    };

    /** id, name, province id */
    static final Object[][] CITIES = {
            {101, "北京市", 1},
            {201, "上海市", 2},
            {301, "武汉市", 3},
            {302, "宜昌市", 3},
            {401, "广州市", 4},
            {402, "深圳市", 4},
    };

    /** id, name, city id, chat-room id */
    static final Object[][] SCHOOLS = {
            {1, "东湖大学", 301, "1500000000001"},
            {2, "江城理工学院", 301, "1500000000002"},
            {3, "西江师范大学", 401, "1500000000003"},
            {4, "北原医科大学", 101, "1500000000004"},
            {5, "浦江财经学院", 201, "1500000000005"},
    };

    /** id, name */
    static final Object[][] WANT_BUY_TYPES = {
            {1, "书籍教材"},
            {2, "数码产品"},
            {3, "生活用品"},
            {4, "运动户外"},
            {5, "其他"},
    };

    /** id, name */
    static final Object[][] TRANSFER_TYPES = {
            {1, "书籍教材"},
            {2, "数码产品"},
            {3, "生活用品"},
            {4, "服饰鞋包"},
            {5, "其他"},
    };

    /** id, name */
    static final Object[][] PART_TIME_TYPES = {
            {1, "家教"},
            {2, "促销"},
            {3, "服务员"},
            {4, "派单"},
            {5, "其他"},
    };

    /** System notices: title, text */
    static final Object[][] NOTICES = {
            {"欢迎使用校内邦", "在这里可以转让闲置、发布求购，还能找到校内兼职。"},
            {"发布须知", "请勿发布虚假信息，违规内容将被删除。"},
            {"兼职安全提醒", "兼职前请核实用人单位，不要预先交纳任何费用。"},
    };

    private Seed() {
    }
}
