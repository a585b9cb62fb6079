package march.android.goodchef.view;

/**
 * Empty subclass of BaseView that adds no members.
 */
public class EntryView extends BaseView {
}
