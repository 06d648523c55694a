/*
 * Maps a row of the user table, tying a login name and password to an optional Usergroup and a
 * status that starts at 'A'. Every setter reports its old and new value through changeSupport.
 * getFullName builds a printable name from the three name parts, while toString shows the login
 * name. Equality and hashing follow the generated UserID, and getSaveError requires both a user
 * name and a password before a save.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * User who logs in; the rights come from the user's group.
 */
@Entity
@Table(name = "user")
public class User extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated on insert, so it is null until the user has been persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "UserID")
    private Integer userID;
    @Basic(optional = false)
    @Column(name = "UserName", nullable = false)
    private String userName;
    @Basic(optional = false)
    @Column(name = "Password", nullable = false)
    private String password;
    @Column(name = "FirstName")
    private String firstName;
    @Column(name = "MiddleName")
    private String middleName;
    @Column(name = "LastName")
    private String lastName;
    /**
     * The join column allows a user with no group, so code that reads the group's rights must
     * handle null here.
     */
    @JoinColumn(name = "UsergroupID", referencedColumnName = "UsergroupID")
    @ManyToOne
    private Usergroup usergroupID;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;

    public User() {
        status = 'A';
    }

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        Integer oldUserID = this.userID;
        this.userID = userID;
        changeSupport.firePropertyChange("userID", oldUserID, userID);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        String oldUserName = this.userName;
        this.userName = userName;
        changeSupport.firePropertyChange("userName", oldUserName, userName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        String oldPassword = this.password;
        this.password = password;
        changeSupport.firePropertyChange("password", oldPassword, password);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        String oldFirstName = this.firstName;
        this.firstName = firstName;
        changeSupport.firePropertyChange("firstName", oldFirstName, firstName);
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        String oldMiddleName = this.middleName;
        this.middleName = middleName;
        changeSupport.firePropertyChange("middleName", oldMiddleName, middleName);
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        String oldLastName = this.lastName;
        this.lastName = lastName;
        changeSupport.firePropertyChange("lastName", oldLastName, lastName);
    }

    /** The given first, middle and last names, one space apart: the user printed on reports. */
    public String getFullName() {
        StringBuilder name = new StringBuilder();
        // Null and empty parts are skipped, and a space is added only before a part that follows
        // one already appended, so no leading, trailing or doubled spaces appear: first 'Ana',
        // middle null and last 'Cruz' give 'Ana Cruz'.
        for (String part : new String[] {firstName, middleName, lastName}) {
            if (part != null && !part.isEmpty()) {
                name.append(name.length() > 0 ? " " : "").append(part);
            }
        }
        // When all three parts are missing, the result is the empty string, not null.
        return name.toString();
    }

    public Usergroup getUsergroupID() {
        return usergroupID;
    }

    public void setUsergroupID(Usergroup usergroupID) {
        Usergroup oldUsergroupID = this.usergroupID;
        this.usergroupID = usergroupID;
        changeSupport.firePropertyChange("usergroupID", oldUsergroupID, usergroupID);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    @Override
    public int hashCode() {
        // Every unsaved user hashes to 0; after saving, the hash is the id's hash.
        return userID != null ? userID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        // True for the same reference, or when both users carry the same non-null id.
        return this == other || (this.userID != null && this.userID.equals(other.userID));
    }

    @Override
    public String toString() {
        // Returns the login name, which is null for a user not yet named.
        return userName;
    }

    @Override
    public Object getPrimarykey() {
        return userID;
    }

    @Override
    public String getSaveError() {
        // The checks run in order and only the first missing value is reported: with both name and
        // password empty, the message names User Name.
        if (userName == null || userName.isEmpty()) {
            return msgValueRequired("User Name");
        }
        if (password == null || password.isEmpty()) {
            return msgValueRequired("Password");
        }
        return msgNoError();
    }
}
