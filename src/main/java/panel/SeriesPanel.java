/*
 * Builds a two-row form whose prefix and counter text fields are bound read-write to the series
 * held in entityContainer, so typed text is written back into that Series. getEntity and setEntity
 * read and replace the series through the same container the bindings use as their source. The
 * constructor must run initComponents before registering the fields with BasePanel's editable
 * helpers, since the fields are created there. Both fields start disabled.
 */
package panel;

import entity.Series;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Form panel for one Series (prefix and counter), bound through entityContainer's "series"
 * property. BaseLookup's View button shows it.
 */
public class SeriesPanel extends BasePanel {

    public SeriesPanel() {
        // Creates the fields first; registering before this would pass null fields to the helpers.
        initComponents();

        addBaseEditableOnAdd(prefixField);
        addBaseEditableAlways(counterField);
    }

    @Override
    public Object getEntity() {
        // Returns the container's series, which carries any edits the bindings have written back.
        return this.entityContainer.getSeries();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for any non-Series object; null passes the cast.
        this.entityContainer.setSeries((Series) entity);
    }

    private void initComponents() {

        // The group must exist before any binding is added to it below.
        bindingGroup = new BindingGroup();

        entityContainer = new panel.EntityContainer();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        prefixField = new JTextField();
        counterField = new JTextField();

        jLabel1.setText("Prefix :");
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText("Counter :");
        jLabel2.setName("jLabel2"); // NOI18N

        prefixField.setEnabled(false);
        prefixField.setName("prefixField"); // NOI18N

        // READ_WRITE copies text edits into series.prefix; a null prefix, or an unreadable path
        // such as a missing series, shows as empty text.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${series.prefix}"), prefixField, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        counterField.setEnabled(false);
        counterField.setName("counterField"); // NOI18N

        // Unlike the prefix, only the unreadable case is given empty text here, which covers a
        // missing series.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${series.counter}"), counterField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels share a right-aligned column, then an 18-pixel gap; fields prefer 300 pixels wide
        // and may stretch without limit.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(prefixField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addComponent(counterField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // Each label sits on its field's baseline; fields keep their preferred height, and the
        // final gap takes any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(prefixField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(counterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Activates every binding at once, only after all of them have been added.
        bindingGroup.bind();
    }

    private JTextField counterField;
    private EntityContainer entityContainer;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField prefixField;
    private BindingGroup bindingGroup;
}
