/*
 * Maps the category table as an entity whose setters fire property change events through the
 * change support inherited from BaseEntity, so a bound form sees each edit. Identity follows the
 * generated key: equals and hashCode use categoryID, so unsaved categories all hash to 0 yet are
 * equal only to themselves. getSaveError refuses a missing name, and toString returns the name,
 * which is the text lists and combo boxes show.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Category a voucher line may carry.
 */
@Entity
@Table(name = "category")
public class Category extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until the database assigns the identity value when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "CategoryID")
    private Integer categoryID;
    @Basic(optional = false)
    @Column(name = "CategoryName", nullable = false)
    private String categoryName;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;

    public Category() {
        // The status column is not nullable, and a char field would otherwise start as the zero
        // character, so every new category starts with 'A'.
        status = 'A';
    }

    public Integer getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(Integer categoryID) {
        Integer oldCategoryID = this.categoryID;
        this.categoryID = categoryID;
        changeSupport.firePropertyChange("categoryID", oldCategoryID, categoryID);
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        String oldCategoryName = this.categoryName;
        this.categoryName = categoryName;
        changeSupport.firePropertyChange("categoryName", oldCategoryName, categoryName);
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
        return categoryID != null ? categoryID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Category)) {
            return false;
        }
        Category other = (Category) object;
        // Null keys never match: two new categories compare false unless they are the same object,
        // while two loaded copies with key 7 are equal.
        return this == other || (this.categoryID != null && this.categoryID.equals(other.categoryID));
    }

    @Override
    public String toString() {
        return categoryName;
    }

    @Override
    public Object getPrimarykey() {
        return categoryID;
    }

    @Override
    public String getSaveError() {
        // Only null and empty are refused; a name of spaces passes.
        if (categoryName == null || categoryName.isEmpty()) {
            return msgValueRequired("Category Name");
        }
        return msgNoError();
    }
}
