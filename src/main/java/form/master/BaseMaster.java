package form.master;

import form.BaseForm;

/**
 * Base of the master-file screens (lists such as projects), edited through BaseForm's flows.
 */
public class BaseMaster extends BaseForm {
}
