package com.ralrotro.drawing;

import com.ralrotro.util.TSConstSpacing;
import com.ralrotro.util.TSObject;
import com.ralrotro.util.TSSpacing;
import com.ralrotro.util.TSSystem;

/**
 * A single spot for all the graph-related "tailoring".
 *
 * <p>Controls the four margins that get built around the graph contents, as
 * well as the four nested view margins.
 */
public class TSGraphTailor extends TSObject {
  /**
   * The default proportional spacing of the graph margins.
   */
  public static final double PROPORTIONAL_SPACING = 0.0;
  /**
   * The default magnified spacing of the graph margins.
   */
  public static final double MAGNIFIED_SPACING = 0.0;
  /**
   * The default constant spacing of the graph margins.
   */
  public static final double CONSTANT_SPACING = 20.0;
  /**
   * The default proportional spacing of the nested view margins.
   */
  public static final double NESTED_VIEW_PROPORTIONAL_SPACING = 0.0;
  /**
   * The default magnified spacing of the nested view margins.
   */
  public static final double NESTED_VIEW_MAGNIFIED_SPACING = 0.0;
  /**
   * The default constant spacing of the nested view margins.
   */
  public static final double NESTED_VIEW_CONSTANT_SPACING = 10.0;
  TSSpacing rightMarginSpacing;
  TSSpacing leftMarginSpacing;
  TSSpacing topMarginSpacing;
  TSSpacing bottomMarginSpacing;

  double originalRightConstantMargin;
  double originalLeftConstantMargin;
  double originalTopConstantMargin;
  double originalBottomConstantMargin;


  TSSpacing leftNestedViewSpacing;
  TSSpacing rightNestedViewSpacing;
  TSSpacing topNestedViewSpacing;
  TSSpacing bottomNestedViewSpacing;

  // The graph that the TSGraphTailor instance belongs to. This value is
  // assigned at the time of construction and can be re-set using the
  // setOwner() method.

  TSDGraph owner;

  protected TSGraphTailor() {
    this(null);
  }


  /**
   * Create a new instance of a TSGraphTailor.
   *
   * @param theGraph  The graph to which the TSGraphTailor instance belongs.
   */
  protected TSGraphTailor(TSDGraph theGraph) {
    initSpacings();

    // With a null graph the owner stays null until setOwner() is called, as the no-argument
    // constructor does.
    if (theGraph != null) {
      setOwner(theGraph);
    }
  }


  /**
   * Called from the constructor and again from clone(). Each call replaces all eight spacing
   * objects and resets every margin to the class defaults.
   */
  private void initSpacings() {
    // Initialize the 4 TSSpacings, which will be the default ones describing
    // the settings for constant, proportional, and magnified spacing.

    leftMarginSpacing = new TSSpacing();
    rightMarginSpacing = new TSSpacing();
    topMarginSpacing = new TSSpacing();
    bottomMarginSpacing = new TSSpacing();

    // The four margin spacings must exist before this call, because every per-side setter
    // dereferences its field. Moving these calls above the assignments would throw
    // NullPointerException.
    setConstantMargin(CONSTANT_SPACING);
    setProportionalMargin(PROPORTIONAL_SPACING);


    leftNestedViewSpacing = new TSSpacing();
    rightNestedViewSpacing = new TSSpacing();
    topNestedViewSpacing = new TSSpacing();
    bottomNestedViewSpacing = new TSSpacing();

    // Same ordering rule as the graph margins: the nested view spacings are assigned first. The
    // defaults here are 10.0 constant and 0.0 proportional.
    setNestedViewConstant(NESTED_VIEW_CONSTANT_SPACING);
    setNestedViewProportional(NESTED_VIEW_PROPORTIONAL_SPACING);
  }


  /**
   * Set the left, right, top and bottom margins for determining the bounding
   * rectangle of the graph's content.
   *
   * @param constantMargin a constant value to add to the bounds of the graph
   */
  public void setConstantMargin(double constantMargin) {
    // The per-side setters already record each value as the original margin. The calls below store
    // the same value again, so after this method current and original constants are equal on all
    // four sides.
    setLeftConstantMargin(constantMargin);
    setRightConstantMargin(constantMargin);
    setTopConstantMargin(constantMargin);
    setBottomConstantMargin(constantMargin);
    setOriginalLeftConstantMargin(constantMargin);
    setOriginalRightConstantMargin(constantMargin);
    setOriginalTopConstantMargin(constantMargin);
    setOriginalBottomConstantMargin(constantMargin);
  }

  /**
   * Sets the proportional spacing to the specified value towards left, right,
   * top and bottom margins of the graph.
   *
   * @param theProportionalSpacing  The new proportional spacing value.
   *
   */
  public void setProportionalMargin(
      double theProportionalSpacing) {
    setLeftProportionalMargin(theProportionalSpacing);
    setRightProportionalMargin(theProportionalSpacing);
    setTopProportionalMargin(theProportionalSpacing);
    setBottomProportionalMargin(theProportionalSpacing);
  }


  /**
   * Sets the magnified spacing to the specified value towards left, right, top
   * and bottom margins of the graph.
   *
   * @param theMagnifiedSpacing  The new magnified spacing value.
   *
   */
  public void setMagnifiedMargin(
      double theMagnifiedSpacing) {
    // Each side's proportional spacing receives this value, so afterwards
    // getXxxProportionalMargin() and getXxxMagnifiedMargin() return it for every side.
    setLeftProportionalMargin(theMagnifiedSpacing);
    setRightProportionalMargin(theMagnifiedSpacing);
    setTopProportionalMargin(theMagnifiedSpacing);
    setBottomProportionalMargin(theMagnifiedSpacing);
  }


  /**
   * Return The constant spacing towards the bottom of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the bottommost points of the graph. A negative
   * value places the bounding rectangle above these points.
   *
   * @return the constant margin
   */
  public double getBottomConstantMargin() {
    // The cast requires the bottom spacing to be a TSConstSpacing; any other TSSpacing would make
    // this throw ClassCastException. The same holds for every getter below that casts a spacing.
    return ((TSConstSpacing)bottomMarginSpacing).getConstantSpacing();
  }


  /**
   * Set the constant spacing towards the bottom of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the bottommost points of the graph. A negative
   * value places the bounding rectangle above these points.
   *
   * @param theConstantMargin the new constant margin.
   */
  public void setBottomConstantMargin(double theConstantMargin) {
    bottomMarginSpacing.setConstantSpacing(theConstantMargin);
    // Setting a side's constant margin always overwrites its original margin as well. To keep an
    // earlier original, call setOriginalBottomConstantMargin() again afterwards.
    setOriginalBottomConstantMargin(theConstantMargin);
  }


  /**
   * Return the proportional spacing towards the bottom of the graph.
   *
   * @return the proportional spacing towards the bottom of the graph.
   */
  public double getBottomProportionalMargin() {
    return ((TSConstSpacing)bottomMarginSpacing).getProportionalSpacing();
  }


  /**
   * Return the magnified spacing towards the bottom of the graph.
   *
   * @return the magnified spacing towards the bottom of the graph.
   */
  public double getBottomMagnifiedMargin() {
    // Reads the proportional spacing, so for this side the magnified and proportional getters
    // always return the same number.
    return ((TSConstSpacing)bottomMarginSpacing).getProportionalSpacing();
  }


  /**
   * Set the proportional spacing towards the bottom of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the bottommost points of the graph. A negative
   * value places the bounding rectangle above these points. This is an
   * auxiliary function.
   *
   * @param theSpacing The new proportional spacing towards the bottom of the
   * graph.
   */
  public void setBottomProportionalMargin(double theSpacing) {
    bottomMarginSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Set the magnified spacing towards the bottom of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the bottommost points of the graph. A negative
   * value places the bounding rectangle above these points. This is an
   * auxiliary function.
   *
   * @param theSpacing the new magnified spacing towards the bottom of the graph.
   */
  public void setBottomMagnifiedMargin(double theSpacing) {
    // Writes the proportional spacing, so a later setBottomProportionalMargin() replaces this
    // value, and the reverse holds too.
    bottomMarginSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Return the constant spacing towards the left of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the left of the graph. A
   * negative value places the bounding rectangle above these points.
   *
   * @return the constant spacing towards the left of the graph.
   */
  public double getLeftConstantMargin() {
    return ((TSConstSpacing)leftMarginSpacing).getConstantSpacing();
  }


  /**
   * Set the constant spacing towards the left of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the left of the
   * graph. A negative value places the bounding rectangle above these
   * points.
   *
   * @param theConstantMargin the new constant spacing towards the left of the graph.
   */
  public void setLeftConstantMargin(double theConstantMargin) {
    leftMarginSpacing.setConstantSpacing(theConstantMargin);
    // Same rule as the bottom side: the original left margin follows every constant-margin change
    // made here.
    setOriginalLeftConstantMargin(theConstantMargin);
  }


  /**
   * Return the proportional spacing towards the left of the graph.
   *
   * @return the proportional spacing towards the left of the graph.
   */
  public double getLeftProportionalMargin() {
    return ((TSConstSpacing)leftMarginSpacing).getProportionalSpacing();
  }


  /**
   * Return the magnified spacing towards the left of the graph.
   *
   * @return the magnified spacing towards the left of the graph.
   */
  public double getLeftMagnifiedMargin() {
    return ((TSConstSpacing)leftMarginSpacing).getProportionalSpacing();
  }


  /**
   * Set the proportional spacing towards the left of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the left of the
   * graph. A negative value places the bounding rectangle above these
   * points. This is an auxiliary function.
   *
   * @param theSpacing the new proportional spacing towards the left of the
   * graph.
   */
  public void setLeftProportionalMargin(double theSpacing) {
    leftMarginSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Set the magnified spacing towards the left of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the left of the
   * graph. A negative value places the bounding rectangle above these
   * points. This is an auxiliary function.
   *
   * @param theSpacing the new magnified spacing towards the left of the
   * graph.
   */
  public void setLeftMagnifiedMargin(double theSpacing) {
    // Stores into the proportional slot, shared with setLeftProportionalMargin().
    leftMarginSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Return the constant spacing towards the right of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the right of the
   * graph. A negative value places the bounding rectangle above these
   * points.
   *
   * @return the constant spacing towards the right the graph.
   */
  public double getRightConstantMargin() {
    return ((TSConstSpacing)rightMarginSpacing).getConstantSpacing();
  }


  /**
   * Set the constant spacing towards the right of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the right of the
   * graph. A negative value places the bounding rectangle above these
   * points.
   *
   * @param theConstantMargin the new constant spacing towards the right of the
   * graph.
   */
  public void setRightConstantMargin(double theConstantMargin) {
    rightMarginSpacing.setConstantSpacing(theConstantMargin);
    // The original right margin is overwritten along with the current one.
    setOriginalRightConstantMargin(theConstantMargin);
  }


  /**
   * Return the proportional spacing of the right of the graph.
   *
   * @return the proportional spacing of the right of the graph.
   */
  public double getRightProportionalMargin() {
    return ((TSConstSpacing)rightMarginSpacing).getProportionalSpacing();
  }


  /**
   * Return the magnified spacing of the right of the graph.
   *
   * @return the magnified spacing of the right of the graph.
   */
  public double getRightMagnifiedMargin() {
    return ((TSConstSpacing)rightMarginSpacing).getProportionalSpacing();
  }


  /**
   * Set the proportional spacing towards the right of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the right of the
   * graph. A negative value places the bounding rectangle above these
   * points. This is an auxiliary function.
   *
   * @param theSpacing the new proportional spacing towards the right of the
   * graph.
   */
  public void setRightProportionalMargin(double theSpacing) {
    rightMarginSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Set the magnified spacing towards the right of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the right of the
   * graph. A negative value places the bounding rectangle above these
   * points. This is an auxiliary function.
   *
   * @param theSpacing the new magnified spacing towards the right of the graph.
   */
  public void setRightMagnifiedMargin(double theSpacing) {
    // Stores into the proportional slot, shared with setRightProportionalMargin().
    rightMarginSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Return the constant spacing towards the top of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the top of the
   * graph. A negative value places the bounding rectangle above these
   * points.
   *
   * @return the constant spacing towards the top of the graph.
   */
  public double getTopConstantMargin() {
    return ((TSConstSpacing)topMarginSpacing).getConstantSpacing();
  }


  /**
   * Set the constant spacing towards the top of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the top of the
   * graph. A negative value places the bounding rectangle above these
   * points.
   *
   * @param theConstantMargin the new constant spacing towards the top of the
   * graph.
   */
  public void setTopConstantMargin(double theConstantMargin) {
    topMarginSpacing.setConstantSpacing(theConstantMargin);
    // The original top margin is overwritten along with the current one.
    setOriginalTopConstantMargin(theConstantMargin);
  }


  /**
   * Return the proportional spacing of the top of the graph.
   *
   * @return the proportional spacing of the top of the graph.
   */
  public double getTopProportionalMargin() {
    return ((TSConstSpacing)topMarginSpacing).getProportionalSpacing();
  }


  /**
   * Return the magnified spacing of the top of the graph.
   *
   * @return the magnified spacing of the top of the graph.
   */
  public double getTopMagnifiedMargin() {
    return ((TSConstSpacing)topMarginSpacing).getProportionalSpacing();
  }


  /**
   * Set the proportional spacing towards the top of the graph to add to the
   * bounds of the graph to get content's margin. A positive value places the
   * bounding rectangle below the this spacing towards the top of the
   * graph. A negative value places the bounding rectangle above these
   * points. This is an auxiliary function.
   *
   * @param theSpacing the new proportional towards the top of the graph.
   */
  public void setTopProportionalMargin(double theSpacing) {
    topMarginSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Set the magnified spacing towards the top of the graph to add to the bounds
   * of the graph to get content's margin. A positive value places the bounding
   * rectangle below the this spacing towards the top of the graph. A negative
   * value places the bounding rectangle above these points. This is an
   * auxiliary function.
   *
   * @param theSpacing the new magnified spacing towards the top of the graph.
   */
  public void setTopMagnifiedMargin(double theSpacing) {
    // Stores into the proportional slot, shared with setTopProportionalMargin().
    topMarginSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Return the original constant margin of the bottom of the graph.
   */
  public double getOriginalBottomConstantMargin() {
    return originalBottomConstantMargin;
  }


  /**
   * Set the original constant margin of the bottom of the graph.
   */
  public void setOriginalBottomConstantMargin(double constantMargin) {
    // Only this field changes. The live bottom spacing is left as it is, so current and original
    // can differ after this call.
    this.originalBottomConstantMargin = constantMargin;
  }


  /**
   * Return the original constant margin of the left of the graph.
   */
  public double getOriginalLeftConstantMargin() {
    return originalLeftConstantMargin;
  }


  /**
   * Set the original constant margin of the left of the graph.
   */
  public void setOriginalLeftConstantMargin(double constantMargin) {
    // Changes only the recorded original; the live left spacing is untouched.
    this.originalLeftConstantMargin = constantMargin;
  }


  /**
   * Return the original constant margin of the right of the graph.
   */
  public double getOriginalRightConstantMargin() {
    return originalRightConstantMargin;
  }


  /**
   * Set the original constant margin of the right of the graph.
   */
  public void setOriginalRightConstantMargin(double constantMargin) {
    // Changes only the recorded original; the live right spacing is untouched.
    this.originalRightConstantMargin = constantMargin;
  }


  /**
   * Return the original constant margin of the top of the graph.
   */
  public double getOriginalTopConstantMargin() {
    return originalTopConstantMargin;
  }


  /**
   * Set the original constant margin of the top of the graph.
   */
  public void setOriginalTopConstantMargin(double constantMargin) {
    // Changes only the recorded original; the live top spacing is untouched.
    this.originalTopConstantMargin = constantMargin;
  }


  /**
   * Set the nested view spacing (4 margins) to a constant value.
   *
   * @param theSpacing  The new constant margin value.
   *
   */
  public void setNestedViewConstant(double theSpacing) {
    // Unlike the graph margins, nested view margins keep no original values, so this only changes
    // the four live spacings.
    setLeftNestedViewConstant(theSpacing);
    setRightNestedViewConstant(theSpacing);
    setTopNestedViewConstant(theSpacing);
    setBottomNestedViewConstant(theSpacing);
  }


  /**
   * Set the nested view spacing (4 margins) to a proportional value.
   *
   * @param theSpacing  The new proportional margin value.
   *
   */
  public void setNestedViewProportional(
      double theSpacing) {
    setLeftNestedViewProportional(theSpacing);
    setRightNestedViewProportional(theSpacing);
    setTopNestedViewProportional(theSpacing);
    setBottomNestedViewProportional(theSpacing);
  }


  /**
   * Set the nested view spacing (4 margins) to a magnified spacing value.
   *
   * @param theSpacing  The new magnified margin value.
   *
   */
  public void setNestedViewMagnified(
      double theSpacing) {
    // Every side's proportional nested view spacing receives this value, so the proportional and
    // magnified nested view getters then agree.
    setLeftNestedViewProportional(theSpacing);
    setRightNestedViewProportional(theSpacing);
    setTopNestedViewProportional(theSpacing);
    setBottomNestedViewProportional(theSpacing);
  }


  /**
   * Return the current bottom constant margin value.
   *
   * @return The bottom constant margin value.
   */
  public double getBottomNestedViewConstant() {
    return ((TSConstSpacing)bottomNestedViewSpacing).getConstantSpacing();
  }


  /**
   * Sets the bottom constant nested view spacing margin.
   *
   * @param theSpacing  The new bottom constant margin value.
   *
   */
  public void setBottomNestedViewConstant(double theSpacing) {
    // No original value is recorded for nested view margins.
    bottomNestedViewSpacing.setConstantSpacing(theSpacing);
  }


  /**
   * Return the current bottom proportional margin value.
   *
   * @return The bottom proportional margin value.
   */
  public double getBottomNestedViewProportional() {
    return ((TSConstSpacing)bottomNestedViewSpacing).getProportionalSpacing();
  }


  /**
   * Return the current bottom magnified margin value.
   *
   * @return The bottom magnified margin value.
   */
  public double getBottomNestedViewMagnified() {
    // Reads the proportional spacing, so this returns the same value as
    // getBottomNestedViewProportional().
    return ((TSConstSpacing)bottomNestedViewSpacing).getProportionalSpacing();
  }


  /**
   * Sets the bottom proportional nested view margin spacing.
   *
   * @param theSpacing  The new bottom proportional margin value.
   *
   */
  public void setBottomNestedViewProportional(
      double theSpacing) {
    bottomNestedViewSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Sets the bottom magnified nested view margin spacing.
   *
   * @param theSpacing  The new bottom magnified margin value.
   */
  public void setBottomNestedViewMagnified(
      double theSpacing) {
    // Shares the proportional slot with setBottomNestedViewProportional(); whichever runs last
    // wins.
    bottomNestedViewSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Return the current left constant margin value.
   *
   * @return The left constant margin value.
   */
  public double getLeftNestedViewConstant() {
    return ((TSConstSpacing)leftNestedViewSpacing).getConstantSpacing();
  }


  /**
   * Sets the left constant nested view spacing margin.
   *
   * @param theSpacing  The new left constant margin value.
   *
   */
  public void setLeftNestedViewConstant(double theSpacing) {
    leftNestedViewSpacing.setConstantSpacing(theSpacing);
  }


  /**
   * Return the current left proportional margin value.
   *
   * @return The left proportional margin value.
   */
  public double getLeftNestedViewProportional() {
    return ((TSConstSpacing)leftNestedViewSpacing).getProportionalSpacing();
  }


  /**
   * Return the current left magnified margin value.
   *
   * @return The left magnified margin value.
   */
  public double getLeftNestedViewMagnified() {
    return ((TSConstSpacing)leftNestedViewSpacing).getProportionalSpacing();
  }


  /**
   * Sets the left proportional nested view margin spacing.
   *
   * @param theSpacing  The new left proportional margin value.
   *
   */
  public void setLeftNestedViewProportional(
      double theSpacing) {
    leftNestedViewSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Sets the left magnified nested view margin spacing.
   *
   * @param theSpacing  The new left magnified margin value.
   */
  public void setLeftNestedViewMagnified(
      double theSpacing) {
    // Shares the proportional slot with setLeftNestedViewProportional().
    leftNestedViewSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Return the current right constant margin value.
   *
   * @return The right constant margin value.
   */
  public double getRightNestedViewConstant() {
    return ((TSConstSpacing)rightNestedViewSpacing).getConstantSpacing();
  }


  /**
   * Sets the right constant nested view spacing margin.
   *
   * @param theSpacing  The new right constant margin value.
   *
   */
  public void setRightNestedViewConstant(double theSpacing) {
    rightNestedViewSpacing.setConstantSpacing(theSpacing);
  }


  /**
   * Return the current right proportional margin value.
   *
   * @return The right proportional margin value.
   */
  public double getRightNestedViewProportional() {
    return ((TSConstSpacing)rightNestedViewSpacing).getProportionalSpacing();
  }


  /**
   * Return the current right magnified margin value.
   *
   * @return The right magnified margin value.
   */
  public double getRightNestedViewMagnified() {
    return ((TSConstSpacing)rightNestedViewSpacing).getProportionalSpacing();
  }


  /**
   * Sets the right proportional nested view margin spacing.
   *
   * @param theSpacing  The new right proportional margin value.
   *
   */
  public void setRightNestedViewProportional(
      double theSpacing) {
    rightNestedViewSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Sets the right magnified nested view margin spacing.
   *
   * @param theSpacing  The new right magnified margin value.
   */
  public void setRightNestedViewMagnified(
      double theSpacing) {
    // Shares the proportional slot with setRightNestedViewProportional().
    rightNestedViewSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Return the current top constant margin value.
   *
   * @return The top constant margin value.
   */
  public double getTopNestedViewConstant() {
    return ((TSConstSpacing)topNestedViewSpacing).getConstantSpacing();
  }


  /**
   * Sets the top constant nested view spacing margin.
   *
   * @param theSpacing  The new top constant margin value.
   *
   */
  public void setTopNestedViewConstant(double theSpacing) {
    topNestedViewSpacing.setConstantSpacing(theSpacing);
  }


  /**
   * Return the current top proportional margin value.
   *
   * @return The top proportional margin value.
   */
  public double getTopNestedViewProportional() {
    return ((TSConstSpacing)topNestedViewSpacing).getProportionalSpacing();
  }


  /**
   * Return the current top magnified margin value.
   *
   * @return The top magnified margin value.
   */
  public double getTopNestedViewMagnified() {
    return ((TSConstSpacing)topNestedViewSpacing).getProportionalSpacing();
  }


  /**
   * Sets the top proportional nested view margin spacing.
   *
   * @param theSpacing  The new top proportional margin value.
   *
   */
  public void setTopNestedViewProportional(
      double theSpacing) {
    topNestedViewSpacing.setProportionalSpacing(theSpacing);
  }


  /**
   * Sets the top magnified nested view margin spacing.
   *
   * @param theSpacing  The new top magnified margin value.
   */
  public void setTopNestedViewMagnified(
      double theSpacing) {
    // Shares the proportional slot with setTopNestedViewProportional().
    topNestedViewSpacing.setProportionalSpacing(theSpacing);
  }


  // ****************************************************
  // METHODS FOR CLONING
  // ****************************************************

  /**
   * Clone the object.
   *
   * @return the cloned object
   */
  public Object clone() {
    // The owner field is not touched here or in copy(), so the clone keeps whatever owner
    // super.clone() carried over.
    TSGraphTailor result = (TSGraphTailor)super.clone();

    // Need to initialize the spacings and copy.
    result.initSpacings();
    // copy() writes into the clone's spacing objects, so initSpacings() must run first. It gives
    // the clone its own fresh TSSpacing instances in place of whatever references super.clone()
    // left, so edits to the clone's margins stay off the source.
    result.copy(this);
    return result;
  }


  /**
   * Copy the contents of another TSGraphTailor into this one.
   *
   * @param object The object to copy from, must be a TSGraphTailor
   * @exception ClassCastException Thrown if object's class is not
   * TSGraphTailor.
   */
  public void copy(Object object) {
    // A null argument fails this test too, and then object.getClass() throws NullPointerException
    // rather than ClassCastException.
    if (!(object instanceof TSGraphTailor)) {
      throw new ClassCastException(object.getClass().getName());
    }

    // The owner is never copied. This object keeps its own graph, and only spacing values and the
    // original constant margins are taken from the source.
    TSGraphTailor source = (TSGraphTailor)object;

    // Each target spacing is updated in place through setSpacing(), so references handed out
    // earlier by the getXxxMarginSpacing() accessors still point at the live objects.
    leftMarginSpacing.setSpacing(source.leftMarginSpacing);
    rightMarginSpacing.setSpacing(source.rightMarginSpacing);
    topMarginSpacing.setSpacing(source.topMarginSpacing);
    bottomMarginSpacing.setSpacing(source.bottomMarginSpacing);


    leftNestedViewSpacing.setSpacing(source.leftNestedViewSpacing);
    rightNestedViewSpacing.setSpacing(source.rightNestedViewSpacing);
    topNestedViewSpacing.setSpacing(source.topNestedViewSpacing);
    bottomNestedViewSpacing.setSpacing(source.bottomNestedViewSpacing);

    // These originals are copied after the spacings, straight from the source's fields. The result
    // matches the source even if they were set apart from the current constant margins.
    setOriginalLeftConstantMargin(source.getOriginalLeftConstantMargin());
    setOriginalRightConstantMargin(source.getOriginalRightConstantMargin());
    setOriginalTopConstantMargin(source.getOriginalTopConstantMargin());
    setOriginalBottomConstantMargin(source.getOriginalBottomConstantMargin());
  }


  /**
   * Returns a string which describes info about this {@link TSGraphTailor}.
   */
  protected String getAttributeString() {
    // Each spacing is appended through StringBuffer.append(Object), which calls its toString().
    // There is no trailing end-of-line after the last entry.
    return new StringBuffer().append(
        "\trightMarginSpacing = ").append(getRightMarginSpacing()).append(
        TSSystem.eol).append(
        "\tleftMarginSpacing = ").append(getLeftMarginSpacing()).append(
        TSSystem.eol).append(
        "\ttopMarginSpacing = ").append(getTopMarginSpacing()).append(
        TSSystem.eol).append(
        "\tbottomMarginSpacing = ").append(getBottomMarginSpacing()).append(
        TSSystem.eol).append(
        "\tleftNestedViewSpacing = ").append(getLeftNestedViewSpacing()).append(
        TSSystem.eol).append(
        "\trightNestedViewSpacing = ").append(getRightNestedViewSpacing()).append(
        TSSystem.eol).append(
        "\ttopNestedViewSpacing = ").append(getTopNestedViewSpacing()).append(
        TSSystem.eol).append(
        "\tbottomNestedViewSpacing = ").append(
        getBottomNestedViewSpacing()).toString();
  }


  /**
   * Return the TSSpacing describing the top (extra) margin for the graph.
   *
   * @return The margin spacing of the topmost part of the graph.
   *
   */
  public TSSpacing getTopMarginSpacing() {
    // Returns the live object, not a copy, so changes made through it alter this tailor's top
    // margin directly.
    return topMarginSpacing;
  }


  /**
   * Return the TSSpacing describing the bottom (extra) margin for the graph.
   *
   * @return The margin spacing of the bottom part of the graph.
   *
   */
  public TSSpacing getBottomMarginSpacing() {
    return bottomMarginSpacing;
  }


  /**
   * Return the TSSpacing describing the left (extra) margin for the graph.
   *
   * @return The margin spacing of the leftmost part of the graph.
   *
   */
  public TSSpacing getLeftMarginSpacing() {
    return leftMarginSpacing;
  }


  /**
   * Return the TSSpacing describing the right (extra) margin for the graph.
   *
   * @return The margin spacing of the rightmost part of the graph.
   *
   */
  public TSSpacing getRightMarginSpacing() {
    return rightMarginSpacing;
  }


  /**
   * Return the nested graph spacing for the left side of the nested graph view.
   *
   * @return The TSSpacing for the nested graph view.
   *
   */
  public TSSpacing getLeftNestedViewSpacing() {
    // Returns the live object, so changes made through it alter this tailor's left nested view
    // margin directly.
    return leftNestedViewSpacing;
  }


  /**
   * Return the nested graph spacing for the right side of the nested graph
   * view.
   *
   * @return The TSSpacing for the nested graph view.
   *
   */
  public TSSpacing getRightNestedViewSpacing() {
    return rightNestedViewSpacing;
  }


  /**
   * Return the nested graph spacing for the top side of the nested graph view.
   *
   * @return The TSSpacing for the nested graph view.
   *
   */
  public TSSpacing getTopNestedViewSpacing() {
    return topNestedViewSpacing;
  }


  /**
   * Return the nested graph spacing for the bottom side of the nested graph
   * view.
   *
   * @return The TSSpacing for the nested graph view.
   *
   */
  public TSSpacing getBottomNestedViewSpacing() {
    return bottomNestedViewSpacing;
  }


  /**
   * Sets the graph to which the TSGraphTailor instance belongs.
   *
   * @param theOwner  The owner graph.
   */
  void setOwner(TSDGraph theOwner) {
    // Package-private, so only classes in com.ralrotro.drawing can reassign the owner. A null
    // argument is stored as given.
    owner = theOwner;
  }


  /**
   * Returns the graph to which the TSGraphTailor instance belongs.
   *
   * @return The owner graph.
   */
  public TSDGraph getOwner() {
    return owner;
  }
}
