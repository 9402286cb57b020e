/*
 * A two-field model, id and name, for the cipher-backed ORM. The tests save, update and delete it
 * by id.
 */
package com.dalsanex.arocklite.dbcipher;

/** A caller's model for the SQLCipher-backed ORM. */
public class CipherNote extends DBCipherModel {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
