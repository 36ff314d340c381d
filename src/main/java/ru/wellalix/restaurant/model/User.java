/*
 * Holds one user's id, name, password and active flag, filled through setters; no equals or
 * hashCode is defined, so two users compare by identity.
 */
package ru.wellalix.restaurant.model;

/**
 * Пользователь
 */
public final class User {

    private String id, name, password;
    /**
     * False until setActive(true) is called.
     */
    private boolean active;

    public String getId() {
        return this.id;
    }

    public void setId(String val) {
        this.id=val;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String val) {
        this.name=val;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String val) {
        this.password=val;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean val) {
        this.active=val;
    }

    /**
     * The password is not printed.
     */
    @Override
    public String toString() {
        // A null id or name prints as null.
        return "User [id=" + id + ", name=" + name + ", active=" + active + "]";
    }
}
