/*
 * Builds the java.beans metadata that describes the iLabel component to introspection. Each public
 * BeanInfo getter delegates to a private static builder. The bean descriptor and the property
 * table are rebuilt on every call. The event-set and method descriptors are static nulls, so
 * introspection falls back to reflection for those parts. Every property has a fixed slot set by
 * an integer constant, and the constants, the array length and the assignments in getPdescriptor
 * must stay in step. getAdditionalBeanInfo adds the introspected info of iLabel's direct
 * superclass beneath this description.
 */
package biz.misara.beans.hmi.iLabel;

import biz.misara.beans.PropertyEditors.ColorManager.CMClassPropertyEditor;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Extends SimpleBeanInfo, so any BeanInfo method not overridden here keeps the base class
 * behaviour; the icon lookup is one example. Every descriptor getter and both default-index
 * getters are overridden below.
 */
public class delete_iLabelBeanInfo extends SimpleBeanInfo {
	
	/**
	 * Slot indices into the array built by getPdescriptor, running from 0 to 142 with no gaps and
	 * one slot per property. Constants for property names that begin with an underscore carry a
	 * second underscore after PROPERTY. Within each of the two groups, names are sorted
	 * alphabetically, ignoring case, so a new property is inserted in that order. Inserting one
	 * means renumbering every later constant and raising the array length.
	 */
	private static final int PROPERTY__AccessibleName = 0;
	private static final int PROPERTY__CMClass = 1;
	private static final int PROPERTY__CMClass2 = 2;
	private static final int PROPERTY__CMEnabled = 3;
	private static final int PROPERTY__CMScheme = 4;
	private static final int PROPERTY__DataChangeScript = 5;
	private static final int PROPERTY__EM_Category = 6;
	private static final int PROPERTY__EM_EventsLogged = 7;
	private static final int PROPERTY__EM_LogMessage = 8;
	private static final int PROPERTY__EnableScripting = 9;
	private static final int PROPERTY__FullOPCPath = 10;
	private static final int PROPERTY__HMIChangeScript = 11;
	private static final int PROPERTY__IntTest = 12;
	private static final int PROPERTY__Model = 13;
	private static final int PROPERTY__OPCTags = 14;
	private static final int PROPERTY__Precision = 15;
	private static final int PROPERTY__prefix = 16;
	private static final int PROPERTY__RetainValue = 17;
	private static final int PROPERTY__SoundFile = 18;
	private static final int PROPERTY__suffix = 19;
	private static final int PROPERTY_accessibleContext = 20;
	private static final int PROPERTY_actionMap = 21;
	private static final int PROPERTY_alignmentX = 22;
	private static final int PROPERTY_alignmentY = 23;
	private static final int PROPERTY_ancestorListeners = 24;
	private static final int PROPERTY_autoscrolls = 25;
	private static final int PROPERTY_background = 26;
	private static final int PROPERTY_backgroundSet = 27;
	private static final int PROPERTY_border = 28;
	private static final int PROPERTY_bounds = 29;
	private static final int PROPERTY_CMClass = 30;
	private static final int PROPERTY_CMEnabled = 31;
	private static final int PROPERTY_CMScheme = 32;
	private static final int PROPERTY_colorManager = 33;
	private static final int PROPERTY_colorModel = 34;
	private static final int PROPERTY_commManager = 35;
	private static final int PROPERTY_component = 36;
	private static final int PROPERTY_componentCount = 37;
	private static final int PROPERTY_componentListeners = 38;
	private static final int PROPERTY_componentOrientation = 39;
	private static final int PROPERTY_components = 40;
	private static final int PROPERTY_consumerThreadRef = 41;
	private static final int PROPERTY_containerListeners = 42;
	private static final int PROPERTY_contextMenu = 43;
	private static final int PROPERTY_cursor = 44;
	private static final int PROPERTY_cursorSet = 45;
	private static final int PROPERTY_dataChangeScript = 46;
	private static final int PROPERTY_debugGraphicsOptions = 47;
	private static final int PROPERTY_defaultOPCServerName = 48;
	private static final int PROPERTY_descriptionVector = 49;
	private static final int PROPERTY_disabledIcon = 50;
	private static final int PROPERTY_displayable = 51;
	private static final int PROPERTY_displayedMnemonic = 52;
	private static final int PROPERTY_displayedMnemonicIndex = 53;
	private static final int PROPERTY_doubleBuffered = 54;
	private static final int PROPERTY_dropTarget = 55;
	private static final int PROPERTY_enabled = 56;
	private static final int PROPERTY_enableScripting = 57;
	private static final int PROPERTY_focusable = 58;
	private static final int PROPERTY_focusCycleRoot = 59;
	private static final int PROPERTY_focusCycleRootAncestor = 60;
	private static final int PROPERTY_focusListeners = 61;
	private static final int PROPERTY_focusOwner = 62;
	private static final int PROPERTY_focusTraversable = 63;
	private static final int PROPERTY_focusTraversalKeys = 64;
	private static final int PROPERTY_focusTraversalKeysEnabled = 65;
	private static final int PROPERTY_focusTraversalPolicy = 66;
	private static final int PROPERTY_focusTraversalPolicySet = 67;
	private static final int PROPERTY_font = 68;
	private static final int PROPERTY_fontSet = 69;
	private static final int PROPERTY_foreground = 70;
	private static final int PROPERTY_foregroundSet = 71;
	private static final int PROPERTY_graphics = 72;
	private static final int PROPERTY_graphicsConfiguration = 73;
	private static final int PROPERTY_height = 74;
	private static final int PROPERTY_hierarchyBoundsListeners = 75;
	private static final int PROPERTY_hierarchyListeners = 76;
	private static final int PROPERTY_HMIChangeScript = 77;
	private static final int PROPERTY_horizontalAlignment = 78;
	private static final int PROPERTY_horizontalTextPosition = 79;
	private static final int PROPERTY_icon = 80;
	private static final int PROPERTY_iconTextGap = 81;
	private static final int PROPERTY_ignoreRepaint = 82;
	private static final int PROPERTY_inputContext = 83;
	private static final int PROPERTY_inputMethodListeners = 84;
	private static final int PROPERTY_inputMethodRequests = 85;
	private static final int PROPERTY_inputVerifier = 86;
	private static final int PROPERTY_insets = 87;
	private static final int PROPERTY_keyListeners = 88;
	private static final int PROPERTY_labelFor = 89;
	private static final int PROPERTY_layout = 90;
	private static final int PROPERTY_lightweight = 91;
	private static final int PROPERTY_locale = 92;
	private static final int PROPERTY_locationOnScreen = 93;
	private static final int PROPERTY_managingFocus = 94;
	private static final int PROPERTY_maximumSize = 95;
	private static final int PROPERTY_maximumSizeSet = 96;
	private static final int PROPERTY_minimumSize = 97;
	private static final int PROPERTY_minimumSizeSet = 98;
	private static final int PROPERTY_mouseListeners = 99;
	private static final int PROPERTY_mouseMotionListeners = 100;
	private static final int PROPERTY_mouseWheelListeners = 101;
	private static final int PROPERTY_name = 102;
	private static final int PROPERTY_nextFocusableComponent = 103;
	private static final int PROPERTY_opaque = 104;
	private static final int PROPERTY_OPCCommSpec = 105;
	private static final int PROPERTY_OPCServer = 106;
	private static final int PROPERTY_OPCTags = 107;
	private static final int PROPERTY_optimizedDrawingEnabled = 108;
	private static final int PROPERTY_paintingTile = 109;
	private static final int PROPERTY_parent = 110;
	private static final int PROPERTY_peer = 111;
	private static final int PROPERTY_popupServer = 112;
	private static final int PROPERTY_preferredSize = 113;
	private static final int PROPERTY_preferredSizeSet = 114;
	private static final int PROPERTY_printString = 115;
	private static final int PROPERTY_propertyChangeListeners = 116;
	private static final int PROPERTY_registeredKeyStrokes = 117;
	private static final int PROPERTY_requestFocusEnabled = 118;
	private static final int PROPERTY_retainOPCPath = 119;
	private static final int PROPERTY_rootPane = 120;
	private static final int PROPERTY_showing = 121;
	private static final int PROPERTY_testColor = 122;
	private static final int PROPERTY_text = 123;
	private static final int PROPERTY_toolkit = 124;
	private static final int PROPERTY_toolTipText = 125;
	private static final int PROPERTY_topLevelAncestor = 126;
	private static final int PROPERTY_transferDataFlavors = 127;
	private static final int PROPERTY_transferHandler = 128;
	private static final int PROPERTY_treeLock = 129;
	private static final int PROPERTY_UI = 130;
	private static final int PROPERTY_UIClassID = 131;
	private static final int PROPERTY_valid = 132;
	private static final int PROPERTY_validateRoot = 133;
	private static final int PROPERTY_verifyInputWhenFocusTarget = 134;
	private static final int PROPERTY_verticalAlignment = 135;
	private static final int PROPERTY_verticalTextPosition = 136;
	private static final int PROPERTY_vetoableChangeListeners = 137;
	private static final int PROPERTY_visible = 138;
	private static final int PROPERTY_visibleRect = 139;
	private static final int PROPERTY_width = 140;
	private static final int PROPERTY_x = 141;
	/**
	 * The highest index is 142, which is why the array in getPdescriptor has 143 slots; the two
	 * numbers must move together.
	 */
	private static final int PROPERTY_y = 142;

	/**
	 * Passes null as the customizer class, so the bean gets no customizer. setExpert(true) flags
	 * the whole bean as an expert feature, which builder tools may use to keep it out of
	 * simplified views. A new BeanDescriptor is created on each call.
	 */
	private static BeanDescriptor getBdescriptor(){
		BeanDescriptor beanDescriptor = new BeanDescriptor  ( iLabel.class , null );

		beanDescriptor.setExpert(true);

		return beanDescriptor;
	}

	   /**
	    * Returns a one-element array holding the introspected BeanInfo of iLabel's direct
	    * superclass. Under the BeanInfo contract, what this class returns takes precedence over
	    * the additional info wherever the two overlap. Inherited features that are not described
	    * here come from the superclass info. If introspecting the superclass fails, null is
	    * returned, meaning no additional info at all.
	    */
	   public BeanInfo[] getAdditionalBeanInfo() {

		   // Aggancia qua i properties della superclasse per riempire il properties pane.
	      Class c  = iLabel.class.getSuperclass();
	      try {
	         // Introspector.getBeanInfo caches its result per class, so calling this method
	         // repeatedly does not redo the reflection on the superclass.
	         BeanInfo superBeanInfo = Introspector.getBeanInfo(c);
	         BeanInfo[] beanInfoArray = new BeanInfo[1];
	         beanInfoArray[0] = superBeanInfo;
	         return beanInfoArray; 
	      }
	      catch(IntrospectionException ex) {
	         // The failure is only printed to standard error and not rethrown. Introspection of
	         // iLabel then continues without the superclass info.
	         ex.printStackTrace();
	         return null;
	      }
	   }

	/**
	 * Creates a new array and new descriptor objects on every call, so changes a caller makes to
	 * one result never reach the next one. Slots are filled by index constant rather than in
	 * sequence, which keeps each descriptor at the position its constant names. The two
	 * enumeration attributes are attached after the try block.
	 */
	private static PropertyDescriptor[] getPdescriptor(){
		// The length, 143, is the highest index constant (142) plus one. A constant at or past
		// this length would throw ArrayIndexOutOfBoundsException during the assignments below.
		PropertyDescriptor[] properties = new PropertyDescriptor[143];

		// Each PropertyDescriptor(name, class, readMethod, writeMethod) looks up the named methods
		// on iLabel by reflection. It throws IntrospectionException when a non-null name has no
		// matching method. A null read name makes the property write-only, and a null write name
		// makes it read-only.
		try {
			// The first twenty slots, indices 0 to 19, hold the underscore-prefixed properties,
			// and each of them is marked preferred. _AccessibleName has no getter, so a property
			// sheet can set it but cannot show its current value.
			properties[PROPERTY__AccessibleName] = new PropertyDescriptor ( "_AccessibleName", iLabel.class, null, "set_AccessibleName" );
			properties[PROPERTY__AccessibleName].setPreferred ( true );
			properties[PROPERTY__CMClass] = new PropertyDescriptor ( "_CMClass", iLabel.class, "get_CMClass", "set_CMClass" );
			properties[PROPERTY__CMClass].setPreferred ( true );
			properties[PROPERTY__CMClass2] = new PropertyDescriptor ( "_CMClass2", iLabel.class, "get_CMClass2", "set_CMClass2" );
			properties[PROPERTY__CMClass2].setPreferred ( true );
			// Among the underscore properties, only _CMClass2 gets an explicit editor class. The
			// property sheet instantiates CMClassPropertyEditor to edit that value, while _CMClass
			// uses whatever editor is registered for its type.
			properties[PROPERTY__CMClass2].setPropertyEditorClass(CMClassPropertyEditor.class);
			properties[PROPERTY__CMEnabled] = new PropertyDescriptor ( "_CMEnabled", iLabel.class, "get_CMEnabled", "set_CMEnabled" );
			properties[PROPERTY__CMEnabled].setPreferred ( true );
			properties[PROPERTY__CMScheme] = new PropertyDescriptor ( "_CMScheme", iLabel.class, "get_CMScheme", "set_CMScheme" );
			properties[PROPERTY__CMScheme].setPreferred ( true );
			properties[PROPERTY__DataChangeScript] = new PropertyDescriptor ( "_DataChangeScript", iLabel.class, "get_DataChangeScript", "set_DataChangeScript" );
			properties[PROPERTY__DataChangeScript].setPreferred ( true );
			properties[PROPERTY__EM_Category] = new PropertyDescriptor ( "_EM_Category", iLabel.class, "get_EM_Category", "set_EM_Category" );
			properties[PROPERTY__EM_Category].setPreferred ( true );
			properties[PROPERTY__EM_EventsLogged] = new PropertyDescriptor ( "_EM_EventsLogged", iLabel.class, "get_EM_EventsLogged", "set_EM_EventsLogged" );
			properties[PROPERTY__EM_EventsLogged].setPreferred ( true );
			properties[PROPERTY__EM_LogMessage] = new PropertyDescriptor ( "_EM_LogMessage", iLabel.class, "get_EM_LogMessage", "set_EM_LogMessage" );
			properties[PROPERTY__EM_LogMessage].setPreferred ( true );
			properties[PROPERTY__EnableScripting] = new PropertyDescriptor ( "_EnableScripting", iLabel.class, "get_EnableScripting", "set_EnableScripting" );
			properties[PROPERTY__EnableScripting].setPreferred ( true );
			properties[PROPERTY__FullOPCPath] = new PropertyDescriptor ( "_FullOPCPath", iLabel.class, "get_FullOPCPath", "set_FullOPCPath" );
			properties[PROPERTY__FullOPCPath].setPreferred ( true );
			properties[PROPERTY__HMIChangeScript] = new PropertyDescriptor ( "_HMIChangeScript", iLabel.class, "get_HMIChangeScript", "set_HMIChangeScript" );
			properties[PROPERTY__HMIChangeScript].setPreferred ( true );
			// _IntTest receives an enumerationValues attribute after the try block, so it shows as
			// a choice list rather than a free number.
			properties[PROPERTY__IntTest] = new PropertyDescriptor ( "_IntTest", iLabel.class, "get_IntTest", "set_IntTest" );
			properties[PROPERTY__IntTest].setPreferred ( true );
			properties[PROPERTY__Model] = new PropertyDescriptor ( "_Model", iLabel.class, "get_Model", "set_Model" );
			properties[PROPERTY__Model].setPreferred ( true );
			// Write-only like _AccessibleName: the read method is null and only set_OPCTags is
			// bound.
			properties[PROPERTY__OPCTags] = new PropertyDescriptor ( "_OPCTags", iLabel.class, null, "set_OPCTags" );
			properties[PROPERTY__OPCTags].setPreferred ( true );
			properties[PROPERTY__Precision] = new PropertyDescriptor ( "_Precision", iLabel.class, "get_Precision", "set_Precision" );
			properties[PROPERTY__Precision].setPreferred ( true );
			properties[PROPERTY__prefix] = new PropertyDescriptor ( "_prefix", iLabel.class, "get_prefix", "set_prefix" );
			properties[PROPERTY__prefix].setPreferred ( true );
			properties[PROPERTY__RetainValue] = new PropertyDescriptor ( "_RetainValue", iLabel.class, "get_RetainValue", "set_RetainValue" );
			properties[PROPERTY__RetainValue].setPreferred ( true );
			properties[PROPERTY__SoundFile] = new PropertyDescriptor ( "_SoundFile", iLabel.class, "get_SoundFile", "set_SoundFile" );
			properties[PROPERTY__SoundFile].setPreferred ( true );
			properties[PROPERTY__suffix] = new PropertyDescriptor ( "_suffix", iLabel.class, "get_suffix", "set_suffix" );
			properties[PROPERTY__suffix].setPreferred ( true );
			// From here on the names have no leading underscore. Most are read-only or read-write
			// accessors inherited by iLabel. Only background, font, foreground,
			// horizontalAlignment, preferredSize, testColor and text among them are marked
			// preferred.
			properties[PROPERTY_accessibleContext] = new PropertyDescriptor ( "accessibleContext", iLabel.class, "getAccessibleContext", null );
			properties[PROPERTY_actionMap] = new PropertyDescriptor ( "actionMap", iLabel.class, "getActionMap", "setActionMap" );
			properties[PROPERTY_alignmentX] = new PropertyDescriptor ( "alignmentX", iLabel.class, "getAlignmentX", "setAlignmentX" );
			properties[PROPERTY_alignmentY] = new PropertyDescriptor ( "alignmentY", iLabel.class, "getAlignmentY", "setAlignmentY" );
			properties[PROPERTY_ancestorListeners] = new PropertyDescriptor ( "ancestorListeners", iLabel.class, "getAncestorListeners", null );
			properties[PROPERTY_autoscrolls] = new PropertyDescriptor ( "autoscrolls", iLabel.class, "getAutoscrolls", "setAutoscrolls" );
			properties[PROPERTY_background] = new PropertyDescriptor ( "background", iLabel.class, "getBackground", "setBackground" );
			properties[PROPERTY_background].setPreferred ( true );
			properties[PROPERTY_backgroundSet] = new PropertyDescriptor ( "backgroundSet", iLabel.class, "isBackgroundSet", null );
			properties[PROPERTY_border] = new PropertyDescriptor ( "border", iLabel.class, "getBorder", "setBorder" );
			properties[PROPERTY_bounds] = new PropertyDescriptor ( "bounds", iLabel.class, "getBounds", "setBounds" );
			// CMClass, CMEnabled and CMScheme are separate properties from _CMClass, _CMEnabled
			// and _CMScheme. They bind different accessor names, getCMClass against get_CMClass,
			// so both sets appear in the table.
			properties[PROPERTY_CMClass] = new PropertyDescriptor ( "CMClass", iLabel.class, "getCMClass", "setCMClass" );
			properties[PROPERTY_CMEnabled] = new PropertyDescriptor ( "CMEnabled", iLabel.class, "getCMEnabled", "setCMEnabled" );
			properties[PROPERTY_CMScheme] = new PropertyDescriptor ( "CMScheme", iLabel.class, "getCMScheme", "setCMScheme" );
			properties[PROPERTY_colorManager] = new PropertyDescriptor ( "colorManager", iLabel.class, "getColorManager", "setColorManager" );
			properties[PROPERTY_colorModel] = new PropertyDescriptor ( "colorModel", iLabel.class, "getColorModel", null );
			// Write-only: only setCommManager is bound. The same pattern recurs for
			// defaultOPCServerName, OPCTags and popupServer.
			properties[PROPERTY_commManager] = new PropertyDescriptor ( "commManager", iLabel.class, null, "setCommManager" );
			// An indexed descriptor with null array accessors and only the indexed getter
			// getComponent(int). A builder can read a single child by position, but the property
			// has neither a whole-array form nor a setter.
			properties[PROPERTY_component] = new IndexedPropertyDescriptor ( "component", iLabel.class, null, null, "getComponent", null );
			properties[PROPERTY_componentCount] = new PropertyDescriptor ( "componentCount", iLabel.class, "getComponentCount", null );
			properties[PROPERTY_componentListeners] = new PropertyDescriptor ( "componentListeners", iLabel.class, "getComponentListeners", null );
			properties[PROPERTY_componentOrientation] = new PropertyDescriptor ( "componentOrientation", iLabel.class, "getComponentOrientation", "setComponentOrientation" );
			properties[PROPERTY_components] = new PropertyDescriptor ( "components", iLabel.class, "getComponents", null );
			properties[PROPERTY_consumerThreadRef] = new PropertyDescriptor ( "consumerThreadRef", iLabel.class, "getConsumerThreadRef", null );
			properties[PROPERTY_containerListeners] = new PropertyDescriptor ( "containerListeners", iLabel.class, "getContainerListeners", null );
			properties[PROPERTY_contextMenu] = new PropertyDescriptor ( "contextMenu", iLabel.class, "getContextMenu", null );
			properties[PROPERTY_cursor] = new PropertyDescriptor ( "cursor", iLabel.class, "getCursor", "setCursor" );
			properties[PROPERTY_cursorSet] = new PropertyDescriptor ( "cursorSet", iLabel.class, "isCursorSet", null );
			properties[PROPERTY_dataChangeScript] = new PropertyDescriptor ( "dataChangeScript", iLabel.class, "getDataChangeScript", "setDataChangeScript" );
			properties[PROPERTY_debugGraphicsOptions] = new PropertyDescriptor ( "debugGraphicsOptions", iLabel.class, "getDebugGraphicsOptions", "setDebugGraphicsOptions" );
			properties[PROPERTY_defaultOPCServerName] = new PropertyDescriptor ( "defaultOPCServerName", iLabel.class, null, "setDefaultOPCServerName" );
			properties[PROPERTY_descriptionVector] = new PropertyDescriptor ( "descriptionVector", iLabel.class, "getDescriptionVector", null );
			properties[PROPERTY_disabledIcon] = new PropertyDescriptor ( "disabledIcon", iLabel.class, "getDisabledIcon", "setDisabledIcon" );
			properties[PROPERTY_displayable] = new PropertyDescriptor ( "displayable", iLabel.class, "isDisplayable", null );
			properties[PROPERTY_displayedMnemonic] = new PropertyDescriptor ( "displayedMnemonic", iLabel.class, "getDisplayedMnemonic", null );
			properties[PROPERTY_displayedMnemonicIndex] = new PropertyDescriptor ( "displayedMnemonicIndex", iLabel.class, "getDisplayedMnemonicIndex", "setDisplayedMnemonicIndex" );
			properties[PROPERTY_doubleBuffered] = new PropertyDescriptor ( "doubleBuffered", iLabel.class, "isDoubleBuffered", "setDoubleBuffered" );
			properties[PROPERTY_dropTarget] = new PropertyDescriptor ( "dropTarget", iLabel.class, "getDropTarget", "setDropTarget" );
			properties[PROPERTY_enabled] = new PropertyDescriptor ( "enabled", iLabel.class, "isEnabled", "setEnabled" );
			properties[PROPERTY_enableScripting] = new PropertyDescriptor ( "enableScripting", iLabel.class, "getEnableScripting", "setEnableScripting" );
			properties[PROPERTY_focusable] = new PropertyDescriptor ( "focusable", iLabel.class, "isFocusable", "setFocusable" );
			properties[PROPERTY_focusCycleRoot] = new PropertyDescriptor ( "focusCycleRoot", iLabel.class, "isFocusCycleRoot", "setFocusCycleRoot" );
			properties[PROPERTY_focusCycleRootAncestor] = new PropertyDescriptor ( "focusCycleRootAncestor", iLabel.class, "getFocusCycleRootAncestor", null );
			properties[PROPERTY_focusListeners] = new PropertyDescriptor ( "focusListeners", iLabel.class, "getFocusListeners", null );
			properties[PROPERTY_focusOwner] = new PropertyDescriptor ( "focusOwner", iLabel.class, "isFocusOwner", null );
			properties[PROPERTY_focusTraversable] = new PropertyDescriptor ( "focusTraversable", iLabel.class, "isFocusTraversable", null );
			// Unlike component, this indexed property binds both an indexed getter and an indexed
			// setter, getFocusTraversalKeys and setFocusTraversalKeys, while the whole-array
			// accessors stay null.
			properties[PROPERTY_focusTraversalKeys] = new IndexedPropertyDescriptor ( "focusTraversalKeys", iLabel.class, null, null, "getFocusTraversalKeys", "setFocusTraversalKeys" );
			properties[PROPERTY_focusTraversalKeysEnabled] = new PropertyDescriptor ( "focusTraversalKeysEnabled", iLabel.class, "getFocusTraversalKeysEnabled", "setFocusTraversalKeysEnabled" );
			properties[PROPERTY_focusTraversalPolicy] = new PropertyDescriptor ( "focusTraversalPolicy", iLabel.class, "getFocusTraversalPolicy", "setFocusTraversalPolicy" );
			properties[PROPERTY_focusTraversalPolicySet] = new PropertyDescriptor ( "focusTraversalPolicySet", iLabel.class, "isFocusTraversalPolicySet", null );
			properties[PROPERTY_font] = new PropertyDescriptor ( "font", iLabel.class, "getFont", "setFont" );
			properties[PROPERTY_font].setPreferred ( true );
			properties[PROPERTY_fontSet] = new PropertyDescriptor ( "fontSet", iLabel.class, "isFontSet", null );
			properties[PROPERTY_foreground] = new PropertyDescriptor ( "foreground", iLabel.class, "getForeground", "setForeground" );
			properties[PROPERTY_foreground].setPreferred ( true );
			properties[PROPERTY_foregroundSet] = new PropertyDescriptor ( "foregroundSet", iLabel.class, "isForegroundSet", null );
			properties[PROPERTY_graphics] = new PropertyDescriptor ( "graphics", iLabel.class, "getGraphics", null );
			properties[PROPERTY_graphicsConfiguration] = new PropertyDescriptor ( "graphicsConfiguration", iLabel.class, "getGraphicsConfiguration", null );
			properties[PROPERTY_height] = new PropertyDescriptor ( "height", iLabel.class, "getHeight", null );
			properties[PROPERTY_hierarchyBoundsListeners] = new PropertyDescriptor ( "hierarchyBoundsListeners", iLabel.class, "getHierarchyBoundsListeners", null );
			properties[PROPERTY_hierarchyListeners] = new PropertyDescriptor ( "hierarchyListeners", iLabel.class, "getHierarchyListeners", null );
			properties[PROPERTY_HMIChangeScript] = new PropertyDescriptor ( "HMIChangeScript", iLabel.class, "getHMIChangeScript", "setHMIChangeScript" );
			properties[PROPERTY_horizontalAlignment] = new PropertyDescriptor ( "horizontalAlignment", iLabel.class, "getHorizontalAlignment", "setHorizontalAlignment" );
			properties[PROPERTY_horizontalAlignment].setPreferred ( true );
			properties[PROPERTY_horizontalTextPosition] = new PropertyDescriptor ( "horizontalTextPosition", iLabel.class, "getHorizontalTextPosition", "setHorizontalTextPosition" );
			properties[PROPERTY_icon] = new PropertyDescriptor ( "icon", iLabel.class, "getIcon", "setIcon" );
			properties[PROPERTY_iconTextGap] = new PropertyDescriptor ( "iconTextGap", iLabel.class, "getIconTextGap", "setIconTextGap" );
			properties[PROPERTY_ignoreRepaint] = new PropertyDescriptor ( "ignoreRepaint", iLabel.class, "getIgnoreRepaint", "setIgnoreRepaint" );
			properties[PROPERTY_inputContext] = new PropertyDescriptor ( "inputContext", iLabel.class, "getInputContext", null );
			properties[PROPERTY_inputMethodListeners] = new PropertyDescriptor ( "inputMethodListeners", iLabel.class, "getInputMethodListeners", null );
			properties[PROPERTY_inputMethodRequests] = new PropertyDescriptor ( "inputMethodRequests", iLabel.class, "getInputMethodRequests", null );
			properties[PROPERTY_inputVerifier] = new PropertyDescriptor ( "inputVerifier", iLabel.class, "getInputVerifier", "setInputVerifier" );
			properties[PROPERTY_insets] = new PropertyDescriptor ( "insets", iLabel.class, "getInsets", null );
			properties[PROPERTY_keyListeners] = new PropertyDescriptor ( "keyListeners", iLabel.class, "getKeyListeners", null );
			properties[PROPERTY_labelFor] = new PropertyDescriptor ( "labelFor", iLabel.class, "getLabelFor", "setLabelFor" );
			properties[PROPERTY_layout] = new PropertyDescriptor ( "layout", iLabel.class, "getLayout", "setLayout" );
			properties[PROPERTY_lightweight] = new PropertyDescriptor ( "lightweight", iLabel.class, "isLightweight", null );
			properties[PROPERTY_locale] = new PropertyDescriptor ( "locale", iLabel.class, "getLocale", "setLocale" );
			properties[PROPERTY_locationOnScreen] = new PropertyDescriptor ( "locationOnScreen", iLabel.class, "getLocationOnScreen", null );
			properties[PROPERTY_managingFocus] = new PropertyDescriptor ( "managingFocus", iLabel.class, "isManagingFocus", null );
			properties[PROPERTY_maximumSize] = new PropertyDescriptor ( "maximumSize", iLabel.class, "getMaximumSize", "setMaximumSize" );
			properties[PROPERTY_maximumSizeSet] = new PropertyDescriptor ( "maximumSizeSet", iLabel.class, "isMaximumSizeSet", null );
			properties[PROPERTY_minimumSize] = new PropertyDescriptor ( "minimumSize", iLabel.class, "getMinimumSize", "setMinimumSize" );
			properties[PROPERTY_minimumSizeSet] = new PropertyDescriptor ( "minimumSizeSet", iLabel.class, "isMinimumSizeSet", null );
			properties[PROPERTY_mouseListeners] = new PropertyDescriptor ( "mouseListeners", iLabel.class, "getMouseListeners", null );
			properties[PROPERTY_mouseMotionListeners] = new PropertyDescriptor ( "mouseMotionListeners", iLabel.class, "getMouseMotionListeners", null );
			properties[PROPERTY_mouseWheelListeners] = new PropertyDescriptor ( "mouseWheelListeners", iLabel.class, "getMouseWheelListeners", null );
			properties[PROPERTY_name] = new PropertyDescriptor ( "name", iLabel.class, "getName", "setName" );
			properties[PROPERTY_nextFocusableComponent] = new PropertyDescriptor ( "nextFocusableComponent", iLabel.class, "getNextFocusableComponent", "setNextFocusableComponent" );
			properties[PROPERTY_opaque] = new PropertyDescriptor ( "opaque", iLabel.class, "isOpaque", "setOpaque" );
			properties[PROPERTY_OPCCommSpec] = new PropertyDescriptor ( "OPCCommSpec", iLabel.class, "getOPCCommSpec", "setOPCCommSpec" );
			properties[PROPERTY_OPCServer] = new PropertyDescriptor ( "OPCServer", iLabel.class, "getOPCServer", "setOPCServer" );
			properties[PROPERTY_OPCTags] = new PropertyDescriptor ( "OPCTags", iLabel.class, null, "setOPCTags" );
			properties[PROPERTY_optimizedDrawingEnabled] = new PropertyDescriptor ( "optimizedDrawingEnabled", iLabel.class, "isOptimizedDrawingEnabled", null );
			properties[PROPERTY_paintingTile] = new PropertyDescriptor ( "paintingTile", iLabel.class, "isPaintingTile", null );
			properties[PROPERTY_parent] = new PropertyDescriptor ( "parent", iLabel.class, "getParent", null );
			// "peer" (getPeer) is left unassigned: Component has no getPeer since Java 9.
			properties[PROPERTY_popupServer] = new PropertyDescriptor ( "popupServer", iLabel.class, null, "setPopupServer" );
			properties[PROPERTY_preferredSize] = new PropertyDescriptor ( "preferredSize", iLabel.class, "getPreferredSize", "setPreferredSize" );
			properties[PROPERTY_preferredSize].setPreferred ( true );
			properties[PROPERTY_preferredSizeSet] = new PropertyDescriptor ( "preferredSizeSet", iLabel.class, "isPreferredSizeSet", null );
			properties[PROPERTY_printString] = new PropertyDescriptor ( "printString", iLabel.class, "getPrintString", null );
			properties[PROPERTY_propertyChangeListeners] = new PropertyDescriptor ( "propertyChangeListeners", iLabel.class, "getPropertyChangeListeners", null );
			properties[PROPERTY_registeredKeyStrokes] = new PropertyDescriptor ( "registeredKeyStrokes", iLabel.class, "getRegisteredKeyStrokes", null );
			properties[PROPERTY_requestFocusEnabled] = new PropertyDescriptor ( "requestFocusEnabled", iLabel.class, "isRequestFocusEnabled", "setRequestFocusEnabled" );
			// Read-only: only getRetainOPCPath is bound, whereas the underscore property
			// _RetainValue has both a getter and a setter.
			properties[PROPERTY_retainOPCPath] = new PropertyDescriptor ( "retainOPCPath", iLabel.class, "getRetainOPCPath", null );
			properties[PROPERTY_rootPane] = new PropertyDescriptor ( "rootPane", iLabel.class, "getRootPane", null );
			properties[PROPERTY_showing] = new PropertyDescriptor ( "showing", iLabel.class, "isShowing", null );
			properties[PROPERTY_testColor] = new PropertyDescriptor ( "testColor", iLabel.class, "getTestColor", "setTestColor" );
			properties[PROPERTY_testColor].setPreferred ( true );
			properties[PROPERTY_text] = new PropertyDescriptor ( "text", iLabel.class, "getText", "setText" );
			properties[PROPERTY_text].setPreferred ( true );
			properties[PROPERTY_toolkit] = new PropertyDescriptor ( "toolkit", iLabel.class, "getToolkit", null );
			properties[PROPERTY_toolTipText] = new PropertyDescriptor ( "toolTipText", iLabel.class, "getToolTipText", "setToolTipText" );
			properties[PROPERTY_topLevelAncestor] = new PropertyDescriptor ( "topLevelAncestor", iLabel.class, "getTopLevelAncestor", null );
			properties[PROPERTY_transferDataFlavors] = new PropertyDescriptor ( "transferDataFlavors", iLabel.class, "getTransferDataFlavors", null );
			properties[PROPERTY_transferHandler] = new PropertyDescriptor ( "transferHandler", iLabel.class, "getTransferHandler", "setTransferHandler" );
			properties[PROPERTY_treeLock] = new PropertyDescriptor ( "treeLock", iLabel.class, "getTreeLock", null );
			properties[PROPERTY_UI] = new PropertyDescriptor ( "UI", iLabel.class, "getUI", "setUI" );
			properties[PROPERTY_UIClassID] = new PropertyDescriptor ( "UIClassID", iLabel.class, "getUIClassID", null );
			properties[PROPERTY_valid] = new PropertyDescriptor ( "valid", iLabel.class, "isValid", null );
			properties[PROPERTY_validateRoot] = new PropertyDescriptor ( "validateRoot", iLabel.class, "isValidateRoot", null );
			properties[PROPERTY_verifyInputWhenFocusTarget] = new PropertyDescriptor ( "verifyInputWhenFocusTarget", iLabel.class, "getVerifyInputWhenFocusTarget", "setVerifyInputWhenFocusTarget" );
			properties[PROPERTY_verticalAlignment] = new PropertyDescriptor ( "verticalAlignment", iLabel.class, "getVerticalAlignment", "setVerticalAlignment" );
			properties[PROPERTY_verticalTextPosition] = new PropertyDescriptor ( "verticalTextPosition", iLabel.class, "getVerticalTextPosition", "setVerticalTextPosition" );
			properties[PROPERTY_vetoableChangeListeners] = new PropertyDescriptor ( "vetoableChangeListeners", iLabel.class, "getVetoableChangeListeners", null );
			properties[PROPERTY_visible] = new PropertyDescriptor ( "visible", iLabel.class, "isVisible", "setVisible" );
			properties[PROPERTY_visibleRect] = new PropertyDescriptor ( "visibleRect", iLabel.class, "getVisibleRect", null );
			properties[PROPERTY_width] = new PropertyDescriptor ( "width", iLabel.class, "getWidth", null );
			properties[PROPERTY_x] = new PropertyDescriptor ( "x", iLabel.class, "getX", null );
			properties[PROPERTY_y] = new PropertyDescriptor ( "y", iLabel.class, "getY", null );
		}
		catch ( IntrospectionException e) {}

		// The flat array is read in groups of three: a display name, the value passed to the
		// setter, and the Java source text a builder writes for that value. Choosing "Kilowats",
		// for example, stores new Integer(2) and emits 2 as code. Three entries give three
		// choices.
		Object[] values= {"Megawats",new Integer ( 1 ) ,"1", "Kilowats", new Integer ( 2 ) , "2", "BTUs", new Integer ( 3 ) , "3" };
		properties[PROPERTY__IntTest].setValue ( "enumerationValues", values );
		// Triples of display name, stored string and source text again. "EMPTY" stores the empty
		// string and emits a quoted empty literal, while "ERROR_MESSAGE" stores "ERROR %D" and
		// emits that text in quotes. The list makes four choices in all.
		values= new Object[] {"EMPTY", "", "\"\"","ERROR_MESSAGE", "ERROR %D", "\"ERROR %D\"","INFO_MESSAGE", "INFO %D", "\"INFO %D\"","PANIC_MESSAGE", "PANIC %D", "\"PANIC %D\""};
		properties[PROPERTY__EM_LogMessage].setValue ( "enumerationValues", values );
		return properties;    }

	/**
	 * Under the BeanInfo contract, a null return here tells the Introspector to find event sets by
	 * low-level reflection on the bean class. The field is never reassigned in this class.
	 */
	private static EventSetDescriptor[] eventSets = null;

	/**
	 * Returns the shared static field as it is, so every caller receives the same null.
	 */
	private static EventSetDescriptor[] getEdescriptor(){
		return eventSets;
	}

	/**
	 * Null likewise hands method discovery over to reflection. Like eventSets, this field is never
	 * reassigned here.
	 */
	private static MethodDescriptor[] methods = null;

	/**
	 * -1 is the BeanInfo value for "no default". Neither a property nor an event is singled out as
	 * the one a builder should select first.
	 */
	private static final int defaultPropertyIndex = -1;
	private static final int defaultEventIndex = -1;

	private static MethodDescriptor[] getMdescriptor(){
		return methods;
	}

	/**
	 * Delegates to getBdescriptor, so each call returns a separate BeanDescriptor with the expert
	 * flag set.
	 */
	public java.beans.BeanDescriptor getBeanDescriptor() {
		return getBdescriptor();
	}

	/**
	 * Delegates to getPdescriptor, so each call pays for 142 reflective lookups and returns a new
	 * array. Callers that need it often may want to keep the result.
	 */
	public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
		return getPdescriptor();
	}

	/**
	 * Returns the shared null from getEdescriptor, leaving event sets to reflection.
	 */
	public java.beans.EventSetDescriptor[] getEventSetDescriptors() {
		return getEdescriptor();
	}

	/**
	 * Returns the shared null from getMdescriptor, leaving methods to reflection.
	 */
	public java.beans.MethodDescriptor[] getMethodDescriptors() {
		return getMdescriptor();
	}

	/**
	 * Returns the constant -1, so no entry in getPropertyDescriptors is marked as the default
	 * property.
	 */
	public int getDefaultPropertyIndex(){
		return defaultPropertyIndex;
	}

	/**
	 * Returns the constant -1, matching the null event sets; there is no event array whose entry
	 * could be the default.
	 */
	public int getDefaultEventIndex(){
		return defaultEventIndex;
	}
}
