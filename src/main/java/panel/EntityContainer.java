/*
 * Holds one current instance of each entity type as observable bean properties, so Beans Binding
 * paths such as ${account.accountNo} can start from it. Each setter saves the old value, stores
 * the new one, and fires a property change named after the field through one shared
 * PropertyChangeSupport. No event is sent when the old and new values are equal and non-null, so
 * setting the same object again does not notify bound widgets.
 */
package panel;

import entity.Account;
import entity.Forexrate;
import entity.Headaccount;
import entity.Project;
import entity.Series;
import entity.Setting;
import entity.Subaccount;
import entity.Subsidiary;
import entity.Subsidiarytype;
import entity.User;
import entity.Usergroup;
import entity.Vouchersummary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class EntityContainer {

    /**
     * Shared by all setters; passing this makes the container the source of every event.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * Each slot is independent of the others and starts out null.
     */
    private Series series;
    private User user;
    private Usergroup usergroup;
    private Headaccount headaccount;
    private Subaccount subaccount;
    private Subsidiarytype subsidiarytype;
    private Subsidiary subsidiary;
    private Account account;
    private Setting setting;
    private Forexrate forexrate;
    private Vouchersummary vouchersummary;
    private Project project;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        Account oldAccount = this.account;
        this.account = account;
        // Fired after the field is stored, so a listener that calls getAccount() in its handler
        // sees the new value. The name must match the "account" segment of the EL paths that bind
        // to this container.
        changeSupport.firePropertyChange("account", oldAccount, account);
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        Series oldSeries = this.series;
        this.series = series;
        changeSupport.firePropertyChange("series", oldSeries, series);
    }

    public Headaccount getHeadaccount() {
        return headaccount;
    }

    public void setHeadaccount(Headaccount headaccount) {
        Headaccount oldHeadaccount = this.headaccount;
        this.headaccount = headaccount;
        changeSupport.firePropertyChange("headaccount", oldHeadaccount, headaccount);
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        Setting oldSetting = this.setting;
        this.setting = setting;
        changeSupport.firePropertyChange("setting", oldSetting, setting);
    }

    public Subsidiarytype getSubsidiarytype() {
        return subsidiarytype;
    }

    public void setSubsidiarytype(Subsidiarytype subsidiarytype) {
        Subsidiarytype oldSubsidiarytype = this.subsidiarytype;
        this.subsidiarytype = subsidiarytype;
        changeSupport.firePropertyChange("subsidiarytype", oldSubsidiarytype, subsidiarytype);
    }

    public Subsidiary getSubsidiary() {
        return subsidiary;
    }

    public void setSubsidiary(Subsidiary subsidiary) {
        Subsidiary oldSubsidiary = this.subsidiary;
        this.subsidiary = subsidiary;
        changeSupport.firePropertyChange("subsidiary", oldSubsidiary, subsidiary);
    }

    public Subaccount getSubaccount() {
        return subaccount;
    }

    public void setSubaccount(Subaccount subaccount) {
        Subaccount oldSubaccount = this.subaccount;
        this.subaccount = subaccount;
        changeSupport.firePropertyChange("subaccount", oldSubaccount, subaccount);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        User oldUser = this.user;
        this.user = user;
        changeSupport.firePropertyChange("user", oldUser, user);
    }

    public Usergroup getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(Usergroup usergroup) {
        Usergroup oldUsergroup = this.usergroup;
        this.usergroup = usergroup;
        changeSupport.firePropertyChange("usergroup", oldUsergroup, usergroup);
    }

    public Vouchersummary getVouchersummary() {
        return vouchersummary;
    }

    public void setVouchersummary(Vouchersummary vouchersummary) {
        Vouchersummary oldvouchersummary = this.vouchersummary;
        this.vouchersummary = vouchersummary;
        changeSupport.firePropertyChange("vouchersummary", oldvouchersummary, vouchersummary);
    }

    public Forexrate getForexrate() {
        return forexrate;
    }

    public void setForexrate(Forexrate forexrate) {
        Forexrate oldForexRate = this.forexrate;
        this.forexrate = forexrate;
        changeSupport.firePropertyChange("forexrate", oldForexRate, forexrate);
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        Project oldProject = this.project;
        this.project = project;
        changeSupport.firePropertyChange("project", oldProject, project);
    }

    /**
     * Listeners are told about every property, since there is no per-property registration here; a
     * listener has to check the event's property name.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
