package march.android.goodchef.view;

/**
 * Empty base class with no members; EntryView extends it.
 */
public class BaseView {
}
