package nl.calvevo.activiteitenweger.shared;

/**
 * Keys of the preferences that InstellingenModel stores. Changing a key loses what is stored under
 * the old one.
 */
public enum PreferenceKeys {
    DOELSTELLING_AANTAL_PUNTEN("doelstellingAantalPunten");

    private final String key;

    PreferenceKeys(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
