/*
 * Maps a project's detail line: a required link to its Project, an optional Account, a balance, a
 * created timestamp, and an account name that is not stored. Every setter except setCreatedDate
 * fires a property change through the inherited change support so bound tables refresh. The
 * constructor runs BaseEntity.create, which reaches this class's setCreatedDate override, so each
 * new line is stamped with the current date. Identity goes by the generated key, and toString
 * shows the stored name.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Detail line of a project: an account and its balance. The account name is the plain string
 * the detail table's combo editor edits.
 */
@Entity
@Table(name = "projectdetail")
public class ProjectDetail extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ProjectDetailID")
    private Integer projectDetailID;
    // Named as Project's mappedBy says.
    @JoinColumn(name = "ProjectID", referencedColumnName = "ProjectID", nullable = false)
    @ManyToOne(optional = false)
    private Project ProjectID;
    /**
     * Without optional = false the account link may be null, unlike the project link.
     */
    @JoinColumn(name = "AccountID", referencedColumnName = "AccountID")
    @ManyToOne
    private Account accountID;
    /**
     * Primitive double, so a new line starts at a balance of 0.0.
     */
    @Column(name = "Balance")
    private double balance;
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    /**
     * Not persisted; it holds the name the detail table's combo editor edits, and nothing in this
     * class keeps it in step with accountID.
     */
    @Transient
    private String account;

    public ProjectDetail() {
        // create also tries to set the created ID when someone is logged in, but this class does
        // not override setCreatedID, so only the date is kept.
        create();
    }

    public Integer getProjectDetailID() {
        return projectDetailID;
    }

    public void setProjectDetailID(Integer projectDetailID) {
        Integer oldProjectDetailID = this.projectDetailID;
        this.projectDetailID = projectDetailID;
        changeSupport.firePropertyChange("projectDetailID", oldProjectDetailID, projectDetailID);
    }

    public Project getProjectID() {
        return ProjectID;
    }

    public void setProjectID(Project projectID) {
        Project oldProjectID = this.ProjectID;
        this.ProjectID = projectID;
        // The event uses "projectID", the name of the getter and setter, not the capitalised field
        // name.
        changeSupport.firePropertyChange("projectID", oldProjectID, projectID);
    }

    public Account getAccountID() {
        return accountID;
    }

    public void setAccountID(Account accountID) {
        Account oldAccountID = this.accountID;
        this.accountID = accountID;
        changeSupport.firePropertyChange("accountID", oldAccountID, accountID);
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        double oldBalance = this.balance;
        this.balance = balance;
        changeSupport.firePropertyChange("balance", oldBalance, balance);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // Fires no event; create calls it from the constructor, before any listener can be
        // attached.
        this.createdDate = createdDate;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        String oldAccount = this.account;
        this.account = account;
        changeSupport.firePropertyChange("account", oldAccount, account);
    }

    @Override
    public int hashCode() {
        return projectDetailID != null ? projectDetailID.hashCode() : 0;
    }

    /**
     * Lines not saved yet are equal only to themselves.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            // This check comes first so an unsaved line with a null key still equals itself.
            return true;
        }
        if (!(object instanceof ProjectDetail)) {
            return false;
        }
        ProjectDetail other = (ProjectDetail) object;
        // A saved line with key 12 equals any other ProjectDetail with key 12; a null key equals
        // nothing but the same object.
        return this.projectDetailID != null && this.projectDetailID.equals(other.projectDetailID);
    }

    @Override
    public String toString() {
        // Returns the transient name, null until setAccount is called.
        return account;
    }

    @Override
    public Object getPrimarykey() {
        return projectDetailID;
    }

    @Override
    public String getSaveError() {
        return msgNoError();
    }
}
