// Stand-in for Realm (its library is native Android code): names one in-memory store of records.
package io.realm;

public class RealmConfiguration {
    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {
        private final String name = "default.realm";

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
