package ru.wellalix.restaurant.model;

import ru.wellalix.restart.waiter.sync.SyncStatusSource;

/**
 * Зона (строка Area): id, name, position and active flag as the server and the Area table hold
 * them. equals and hashCode cover every field except token.
 */
public class SyncParams implements SyncStatusSource {

    private String id, name;
    private int pos;
    private boolean active;
    /**
     * Stamp of the area on the server; the sync value.
     */
    private String token;

    /**
     * The sync key is the area id and the sync value is its stamp.
     */
    @Override
    public String getSyncKey() {
        return id;
    }

    @Override
    public String getSyncValue() {
        return token;
    }

    public void setId(String id) {
        this.id=id;
    }

    public String getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name=name;
    }

    public String getName() {
        return this.name;
    }

    public void setPos(int pos) {
        this.pos=pos;
    }

    public int getPos() {
        return this.pos;
    }

    public void setActive(boolean active) {
        this.active=active;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setToken(String token) {
        this.token=token;
    }

    @Override
    public int hashCode() {

        final int prime=31;

        int result=1;

        result=prime*result+(active?1231:1237);

        result=prime*result+((id==null)?0:id.hashCode());

        result=prime*result+((name==null)?0:name.hashCode());

        result=prime*result+pos;

        return result;

    }

    @Override
    public boolean equals(Object obj) {

        if (this==obj)return true;

        if (obj==null)return false;

        if (getClass()!=obj.getClass())return false;

        SyncParams other=(SyncParams)obj;

        if (active!=other.active) return false;

        if (id==null) {

            if (other.id!=null) return false;

        }
        else if (!id.equals(other.id)) return false;

        if (name==null) {

            if (other.name!=null) return false;

        }
        else if (!name.equals(other.name)) return false;

        if (pos!=other.pos) return false;

        return true;

    }

    @Override
    public String toString() {
        return String.format("Area [id=%s, name=%s, pos=%s, active=%s]", id, name, pos, active);
    }
}
