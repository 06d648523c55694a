/*
 * Builds a Swing form for editing one Account and ties every input to it through Beans Binding.
 * initComponents creates the widgets, binds each one to a property path under entityContainer's
 * account, lays them out, and then activates the whole binding group. The constructor then
 * registers the inputs with the inherited editability lists. setEntity swaps the Account held by
 * entityContainer, and the resulting change event makes every binding re-read its path so the form
 * shows the new record. Because the bindings are READ_WRITE, edits made in the widgets are written
 * back into that same Account object.
 */
package panel;

import converter.IntegerConverter;

import entity.Account;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;

public class AccountPanel extends BasePanel {

    public AccountPanel() {
        // initComponents must run first because it creates the widgets passed below; before it
        // runs, those fields are still null.
        initComponents();

        // The account number goes through the OnAdd registration while every other input goes
        // through Always; the labels and entityContainer are not registered at all.
        addBaseEditableOnAdd(accountNoField);
        addBaseEditableAlways(accountNameField);
        addBaseEditableAlways(accountTypeField);
        addBaseEditableAlways(subaccountLookUp);
        addBaseEditableAlways(sequenceField);
        addBaseEditableAlways(headaccountLookUp);
        addBaseEditableAlways(natureField);
        addBaseEditableAlways(beginningbalanceField);
        addBaseEditableAlways(statusField);
    }

    @Override
    public Object getEntity() {
        // Returns the Account currently bound into the form, including any edits the READ_WRITE
        // bindings have already pushed back into it; this is null until setEntity supplies a
        // record.
        return this.entityContainer.getAccount();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for anything other than an Account or null, and null
        // is accepted. The container fires an "account" change, so every binding built in
        // initComponents refreshes from the new object; passing the same instance again fires no
        // event, so nothing refreshes.
        this.entityContainer.setAccount((Account) entity);
    }

    private void initComponents() {

        // Every binding below is collected here and only activated together by bind() at the end
        // of this method.
        bindingGroup = new BindingGroup();

        // The container starts with a null account, so the initial bind() leaves the fields
        // holding null or empty values until setEntity supplies a record.
        entityContainer = new panel.EntityContainer();
        jLabel4 = new JLabel();
        accountNoField = new JTextField();
        jLabel6 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel5 = new JLabel();
        jLabel7 = new JLabel();
        accountNameField = new JTextField();
        jLabel3 = new JLabel();
        jLabel8 = new JLabel();
        accountTypeField = new JComboBox<>();
        statusField = new JComboBox<>();
        natureField = new JComboBox<>();
        subaccountLookUp = new lookup.BaseLookup();
        headaccountLookUp = new lookup.BaseLookup();
        sequenceField = new JFormattedTextField();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        beginningbalanceField = new JTextField();

        jLabel4.setText("Sub Account ID :");
        jLabel4.setName("jLabel4"); // NOI18N

        // Most inputs start disabled; only sequenceField and the two lookups are left enabled
        // here.
        accountNoField.setEnabled(false);
        accountNoField.setName("accountNoField"); // NOI18N

        // READ_WRITE keeps the text and account.accountNo in sync in both directions; the
        // ELProperty path goes through the container's "account" property, so replacing the
        // account re-reads this value.
        Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.accountNo}"), accountNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "userCodeFieldText");
        // When the account number is null, or the path can't be read because the account itself is
        // null, the field shows an empty string; none of the other bindings set such values.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status :");
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel1.setText("Account No :");
        jLabel1.setName("jLabel1");

        jLabel2.setText("Account Name :");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel5.setText("Head Account ID :");
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel7.setText("Nature :");
        jLabel7.setName("jLabel7"); // NOI18N

        accountNameField.setEnabled(false);
        accountNameField.setName("accountNameField"); // NOI18N

        // Bound to text with the binding's default null handling, unlike the account number above.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.accountName}"), accountNameField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jLabel3.setText("Account Type :");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel8.setText("Sub Account ID :");
        jLabel8.setName("jLabel8"); // NOI18N

        // The selected string is written straight into account.accountType, so choosing from this
        // list stores exactly "BS" or "P&L".
        accountTypeField.setModel(new DefaultComboBoxModel<String>(new String[]{"BS", "P&L"}));
        accountTypeField.setEnabled(false);
        accountTypeField.setName("accountTypeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.accountType}"), accountTypeField, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        // The status choices come from statusConverter's model, and no converter is set on the
        // binding below, so whatever item is selected is written to account.status as it is.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.status}"), statusField, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        // As with the account type, the chosen string "DR" or "CR" is stored directly in
        // account.nature.
        natureField.setModel(new DefaultComboBoxModel<String>(new String[]{"DR", "CR"}));
        natureField.setEnabled(false);
        natureField.setName("natureField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.nature}"), natureField, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        subaccountLookUp.setLookupType(LookupType.Subaccount);
        subaccountLookUp.setName("subaccountLookUp");

        // Binds the lookup's "entity" property rather than any text, so account.subaccountID
        // receives whatever object the lookup exposes as its entity.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.subaccountID}"), subaccountLookUp, org.jdesktop.beansbinding.BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        headaccountLookUp.setLookupType(LookupType.Headaccount);
        headaccountLookUp.setName("headaccountLookUp");

        // As with the sub account, account.headAccountID is bound to the lookup's "entity"
        // property.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.headAccountID}"), headaccountLookUp, org.jdesktop.beansbinding.BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);

        // The pattern "#0" shows whole numbers with no grouping separator or decimals; for example
        // 1234 shows as "1234", and 12.7 shows as "13" under DecimalFormat's default half-even
        // rounding.
        sequenceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        sequenceField.setName("sequenceField"); // NOI18N

        // Binding "value" rather than text means only a committed, successfully parsed number
        // reaches account.seq.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.seq}"), sequenceField, org.jdesktop.beansbinding.BeanProperty.create("value"));
        // IntegerConverter sits between account.seq and the field's value, so the number the
        // formatter produces is not handed to the property unconverted.
        binding.setConverter(new IntegerConverter());
        bindingGroup.addBinding(binding);

        jLabel9.setText("Sequence :");
        jLabel9.setName("jLabel9"); // NOI18N

        jLabel10.setText("Beginning Balance");
        jLabel10.setName("jLabel10"); // NOI18N

        beginningbalanceField.setEnabled(false);
        beginningbalanceField.setName("beginningbalanceField"); // NOI18N

        // Bound to text with no converter set, unlike the sequence field, so the balance travels
        // as the field's text.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${account.beginningBalance}"), beginningbalanceField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        // Horizontally, the labels share a trailing-aligned column, mostly indented 17 px, and an
        // 18 px gap separates them from the field column. Text fields and combo boxes in that
        // column prefer 408 px and may stretch to fill the width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(17, 17, 17)
                                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jLabel1, Alignment.TRAILING)
                                                        .addComponent(jLabel2, Alignment.TRAILING)
                                                        .addComponent(jLabel3, Alignment.TRAILING)
                                                        .addComponent(jLabel7, Alignment.TRAILING)
                                                        .addComponent(jLabel8, Alignment.TRAILING)))
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(jLabel5))
                                        .addComponent(jLabel9, Alignment.TRAILING)
                                        .addComponent(jLabel6, Alignment.TRAILING))
                                .addComponent(jLabel10, Alignment.TRAILING))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(statusField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(accountNameField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
                                .addComponent(accountNoField, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
                                .addComponent(accountTypeField, 0, 408, Short.MAX_VALUE)
                                .addComponent(natureField, Alignment.TRAILING, 0, 408, Short.MAX_VALUE)
                                .addComponent(subaccountLookUp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(headaccountLookUp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(sequenceField)
                                .addComponent(beginningbalanceField))
                        .addContainerGap())
        );
        // Vertically, the rows run head account, sub account, number, name, type, nature,
        // sequence, beginning balance, and then status, separated by related-component gaps and
        // container gaps at the ends.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                                .addComponent(headaccountLookUp, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(subaccountLookUp, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(accountNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(accountNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                                .addComponent(accountTypeField))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                .addComponent(natureField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(sequenceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(beginningbalanceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        // linkSize forces the linked components to a common height, the largest of theirs, so
        // these two labels match regardless of the sizes given in the vertical group.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{jLabel3, jLabel8});

        // Keeps the number field, the name field and the sub account lookup at one shared height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{accountNameField, accountNoField, subaccountLookUp});

        // Activates all bindings at once, and each one pushes the container's current values into
        // its widget. It comes last so every binding is already in the group and every combo box
        // already has its model.
        bindingGroup.bind();
    }

    private JTextField accountNameField;
    private JTextField accountNoField;
    /**
     * The combo boxes are declared raw, so the bindings handle selectedItem as a plain Object.
     */
    private JComboBox accountTypeField;
    private JTextField beginningbalanceField;
    /**
     * Source object for every binding; getEntity and setEntity read and replace the Account
     * through it.
     */
    private EntityContainer entityContainer;
    private BaseLookup headaccountLookUp;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JComboBox natureField;
    private JFormattedTextField sequenceField;
    private JComboBox statusField;
    private BaseLookup subaccountLookUp;
    /**
     * Holds all the bindings; it is bound once at the end of initComponents and never unbound in
     * this class.
     */
    private BindingGroup bindingGroup;
}
