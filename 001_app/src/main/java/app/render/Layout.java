/*
 * Lays out and draws the rows of a client settings panel, one row per option entry, and reports
 * how tall each row is. measureHeight answers a height without drawing, while renderChild draws an
 * entry at a given origin with the caller's palette and alpha and returns the height it used, so a
 * caller can stack rows by adding each result to y. Both branch on the entry's concrete type, and
 * the chip-list types share measureItems so measured and drawn chips land in the same boxes.
 * Several display strings come from lazily linked call sites that the nested Linkage class builds
 * on first use and caches per index.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import app.FontAtlas;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Loaded only on the client side under the Fabric environment annotation. Every member is static,
 * so the only shared state is the decode key array and the Linkage cells.
 */
@Environment(EnvType.CLIENT)
public class Layout {
    public static final float TITLE_SIZE=11.f;

    public static final float BODY_SIZE=10.f;

    public static final float GAP=4.f;

    public static final float BORDER=3.f;

    public static final float RADIUS=3.f;

    public static final float ICON_SIZE=9.f;

    // Key values are placeholders
    private static int[] decodeKeys={0x00000000^StringDecoder.mask()^0x00000000,
            0x00000000^StringDecoder.mask()^0x00000000,
            0x00000000^StringDecoder.mask()^0x00000000,
            0x00000000^StringDecoder.mask()^0x00000000};

    /**
     * A box in screen coordinates, as produced by measureItems for one chip: top-left corner plus
     * size.
     */
    public record Rect4(float x,float y,float width,float height){}

    /**
     * Height of an entry's row without drawing it. Each recognised type gets a fixed or computed
     * height, and any other type falls back to 16. Size settings report their own getSize value.
     * The dropdown and chip cases lay out against a fixed width of 105.47 rather than a caller's
     * width.
     */
    public static float measureHeight(RenderHelper context,ClientOptionHolder entry) {
        if(entry instanceof SizeSetting stackable)return stackable.getSize();
        // A highlighted line with a non-null alpha value gets 12 more (29 instead of 17) to make
        // room for the slider drawn under it.
        if(entry instanceof TooltipLine line)return line.isHighlighted()&&line.getAlpha()!=null?29.f:17.f;
        if(entry instanceof ProgressBarContent)return 20.f;
        if(entry instanceof Dropdown holder) {
            // Base height is the selection box line plus the title line; the option grid below is
            // added only while the open animation is past 0.01.
            float h0=10.075f+13.f;
            float w=105.47f;
            if(holder.tooltip.getFloatValue()>0.01f) {
                float xg=2.f,yg=-2.f;
                float bw=3.f,bh=10.075f;
                float currentX=bw,currentY=0.f;
                // Repeats the same wrapping as renderChild's dropdown pass: the selected option is
                // skipped, and each option is its text width plus 3 on both sides. Because yg is
                // negative, each new row adds only 8.075. For example, with options wrapping into
                // two rows, currentY ends at 8.075, so fully open the grid is 1.5+8.075+10.075 =
                // 19.65 and the total is 23.075+19.65+2 = 44.725.
                for(String opt:holder.options) {
                    if(opt.equals(holder.selected))continue;
                    float optW=textWidth(context,opt,12.f)+bw*2.f;
                    // The currentX>bw guard keeps an option wider than the whole row on the
                    // current row instead of wrapping before anything has been placed.
                    if(currentX+optW>w&&currentX>bw)
                    { currentX=bw;currentY+=bh+yg; }
                    currentX+=optW+xg;
                }
                // Scaling by the animation value makes the reported height grow and shrink with
                // the opening and closing list.
                float dropdownHeight=(1.5f+currentY+bh)*holder.tooltip.getFloatValue();
                return h0+dropdownHeight+2.f;
            }
            return h0;
        }
        if(entry instanceof KeyBindingOption2)return 14.f;
        if(entry instanceof ConditionalOption)return 16.f;
        if(entry instanceof ColorSwatchContent)return 16.f;
        // Chip lists are laid out at the origin and the height is the lowest chip bottom plus 1.
        // With chips on two rows at y 9..19 and 22..32 this gives 33; with no chips it gives 1.
        if(entry instanceof ListWidget state) {
            List<Rect4> bounds=measureItems(context,state,0.f,0.f,105.47f);
            float bottom=0.f;
            for(Rect4 box:bounds)bottom=Math.max(bottom,box.y()+box.height());
            return bottom+1.f;
        }
        // Same rule as the list widget, applied to the words the truncated list currently shows.
        if(entry instanceof TruncatedTextList list) {
            List<Rect4> bounds=measureItems(context,list.shownWords(),0.f,0.f,105.47f);
            float bottom=0.f;
            for(Rect4 box:bounds)bottom=Math.max(bottom,box.y()+box.height());
            return bottom+1.f;
        }
        return 16.f;
    }

    /**
     * Draws one entry with its left edge at x and top at y inside width, and returns the height it
     * used. Colour arguments are ARGB ints, and alpha (0 to 1) scales the alpha channel of the
     * colours built here. An entry of a type not handled below draws nothing and returns 0.
     */
    public static float renderChild(RenderHelper context,ClientOptionHolder entry,float x,float y,float width,int backgroundColor,int primaryColor,int secondaryColor,int primaryFontColor,int secondaryFontColor,int activeColor,int albitColor,float alpha) {
        float size=0.f;
        // Size settings draw nothing here; they only advance the layout by their size.
        if(entry instanceof SizeSetting stackable) {
            size=stackable.getSize();
        }else if(entry instanceof TooltipLine iconHolder) {
            // update is called before animate each frame, so the switch animation advances by
            // elapsed time and then retargets to 1 when enabled or 0 when disabled over 0.15.
            iconHolder.style.update();
            iconHolder.style.animate(iconHolder.isEnabled()?1.f:0.f,0.15f,Easing5.EASE_OUT_SINE,true);

            float iconW=20.f,iconH=10.f;
            // The switch track is 20 by 10, right-aligned 3 in from the row's right edge and 5
            // below its top.
            float bx=x+width-iconW-3.f;
            float by=y+5.f;
            int trackColor=ColorUtil2.argb(55,55,55,(int)(255*alpha));
            context.drawRoundedRect(bx,by,iconW,iconH,5.f,trackColor);

            float d=6.f;
            float cy=by+(iconH-d)/2.f;
            float cx=bx+2.f;
            // move is the knob's travel inside the track: 20 wide less the 6 knob and 2 margins on
            // each side, which is 10. The knob centre sits at cx+move*v+3 and its colour blends
            // from grey to primaryFontColor as v goes from 0 to 1.
            float move=bx+iconW-d-2.f-cx;
            context.drawCircle(cx+move*iconHolder.style.getFloatValue()+d/2.f,cy+d/2.f,d/2.f,0.f,1.f,ColorMath.interpolate(ColorUtil2.argb(140,140,140,(int)(255*alpha)),primaryFontColor,iconHolder.style.getFloatValue()));

            // The slider appears only for a highlighted line with a non-null alpha value, matching
            // the taller height measureHeight reports for that case.
            if(iconHolder.isHighlighted()&&iconHolder.getAlpha()!=null) {
                float sliderWidth=60.f, sliderHeight=10.f;
                float sliderX=x,sliderY=y+22.f;
                context.drawRoundedRect(sliderX,sliderY+2.f,sliderWidth,sliderHeight,5.f,ColorUtil2.argb(255,255,255,(int)(255*alpha)));
                // The fill width is the alpha value's fraction between getWidth and getHeight,
                // clamped to 0..1. For example, getWidth 0, getHeight 10 and alpha 2.5 give 0.25,
                // so the fill and the handle reach 15 of the slider's 60.
                float handleX=sliderWidth*Math.max(0.f,Math.min(1.f,(iconHolder.getAlpha().floatValue()-iconHolder.getWidth())/(iconHolder.getHeight()-iconHolder.getWidth())));
                context.drawRoundedRect(sliderX,sliderY+2.f,handleX,sliderHeight,5.f,ColorUtil2.argb(255,255,255,(int)(255*alpha)));
                float iconSize=16.f;
                // The two half-size terms cancel, so the handle circle's centre lands on the end
                // of the fill. The vertical terms centre it on the bar at sliderY+7.
                float iconX=sliderX+handleX-iconSize/2.f+iconSize/2.f;
                float iconY=sliderY+2.f-(iconSize-sliderHeight)/2.f+iconSize/2.f;
                context.drawCircle(iconX,iconY,iconSize/2.f,0.f,1.f,ColorUtil2.argb(176,176,176,(int)(255*alpha)));
            }

            float textY=y+3.f+7.f;
            // The label is trimmed so it stops 27 short of the row width, leaving the switch
            // clear.
            drawTrimmedText(context,FontRegistry.primaryFont,x,textY,14.f,entry.label,activeColor,width-27.f);

            size=22.f;
            if(iconHolder.isHighlighted()&&iconHolder.getAlpha()!=null)size=34.f;
        }else if(entry instanceof ProgressBarContent progressBar) {
            float barHeight=12.f,labelWidth=width-2.5f;
            float barX=x,barY=y+14.f;
            // Each bar gets its own animator from ConfigHolder; it is updated and then retargeted
            // every frame, so a changed value eases to its new fill over 0.24.
            Curve animator=ConfigHolder.getProgressAnimator(progressBar);
            float percentage=(progressBar.value-progressBar.minimum)/(progressBar.maximum-progressBar.minimum);
            animator.update();
            animator.startWithEasing(percentage,0.24f, Easing3.EASE_STANDARD);
            float progressWidth=labelWidth*animator.getValue();
            int fillColor=ColorUtil2.argb(255,255,255,(int)(255*alpha));
            int handleColor=ColorUtil2.argb(176,176,176,(int)(255*alpha));
            context.drawRoundedRect(barX,barY,labelWidth,barHeight,6.f,fillColor);
            float handleSize=22.f;
            // The half-size terms cancel, placing the handle's centre at the end of the fill and
            // vertically on the bar's middle.
            float handleX=barX+progressWidth-handleSize/2.f + handleSize/2.f;
            float handleY=barY-(handleSize-barHeight)/2.f+handleSize/2.f;
            context.drawCircle(handleX,handleY,handleSize/2.f,0.f,1.f,handleColor);
            String label;
            // The value is shown with one decimal place by truncation. For example, 42.37 gives
            // 423, so the label is 42.3%. Otherwise the label is value and maximum, for example 5
            // of 10 shows as 5.0 / 10.0.
            if(progressBar.visible) {
                int value=(int)(progressBar.value*10.f);
                label=(value/10)+"."+(value%10)+"%";
            }else {
                int percent=(int)(progressBar.value*10.f);
                int maximum=(int)(progressBar.maximum*10.f);
                label=(percent/10)+"."+(percent%10)+" / "+(maximum/10)+"."+(maximum%10);
            }
            // The value label is right-aligned 2 in from the bar's end, and the title gets what is
            // left minus 8, but never less than 10.
            float labelSize=context.measureText(FontRegistry.primaryFont,label,12.f).width;
            float textX=x;
            float textY=y+7.f;
            drawTrimmedText(context,FontRegistry.primaryFont,textX,textY,13.f,entry.label,activeColor,Math.max(10.f,labelWidth-labelSize-8.f));
            context.drawText(FontRegistry.primaryFont,x+labelWidth-labelSize-2.f,y+7.f,12.f,label,primaryFontColor);
            size=20.f;
        }else if(entry instanceof Counter value) {
            float trackHeight=12.f,trackWidth=width-2.5f;
            float trackX=x;
            float trackY=y+14.f;
            float startPercentage=(value.low-value.minimum)/(value.maximum-value.minimum);
            float endPercentage=(value.high-value.minimum)/(value.maximum-value.minimum);
            int trackColor=ColorUtil2.argb(255,255,255,(int)(255*alpha));
            int fillColor=ColorUtil2.argb(255,255,255,(int)(255*alpha));
            int handleColor=ColorUtil2.argb(176,176,176,(int)(255*alpha));
            context.drawRoundedRect(trackX,trackY,trackWidth,trackHeight,6.f,trackColor);
            context.drawRoundedRect(trackX+startPercentage*trackWidth,trackY,(endPercentage-startPercentage)*trackWidth,trackHeight,6.f,fillColor);
            float handleSize=22.f;
            float startHandleX=trackX+startPercentage*trackWidth-handleSize/2.f;
            float endHandleX=trackX+endPercentage*trackWidth-handleSize/2.f;
            float handleY=trackY-(handleSize-trackHeight)/2.f;
            context.drawCircle(startHandleX+handleSize/2.f,handleY+handleSize/2.f,handleSize/2.f,0.f,1.f,handleColor);
            context.drawCircle(endHandleX+handleSize/2.f,handleY+handleSize/2.f,handleSize/2.f,0.f,1.f,handleColor);
            // Both ends are truncated to whole numbers in the label, so 20.9 shows as 20.
            String label=(int)value.low+"-"+(int)value.high;
            float labelSize=context.measureText(FontRegistry.primaryFont,label,12.f).width;
            float textX=x;
            float textY=y+7.f;
            drawTrimmedText(context,FontRegistry.primaryFont,textX,textY,13.f,entry.label,activeColor,Math.max(10.f,trackWidth-labelSize-8.f));
            context.drawText(FontRegistry.primaryFont,x+trackWidth-labelSize-2.f,y+7.f,12.f,label,primaryFontColor);
            size=24.f;
        }else if(entry instanceof Dropdown holder) {
            // Seeds a weight of 0 for every option, so the lookup further down finds an entry the
            // first time an option is drawn.
            for(String opt:holder.options)holder.optionWeights.putIfAbsent(opt,0f);
            int dropdownBgColor=ColorUtil2.argb(18,18,18,(int)(80*alpha));
            int dropdownHoverColor=ColorUtil2.argb(26,26,26,(int)(80*alpha));
            int dropdownSelectColor=ColorUtil2.argb(255,255,255,(int)(255*alpha));

            // Draw title
            context.drawText(FontRegistry.primaryFont, x, y + 7.f, 13.f, entry.label, activeColor);

            // Selection box
            float boxHeight=10.f;
            float boxY=y+10.f;
            // The selection pill is the selected text's width plus 6 padding on each side.
            context.drawRoundedRect(x, boxY, context.measureText(FontRegistry.primaryFont,holder.selected,12.f).width + 12.f, boxHeight, 10.f, dropdownBgColor);
            context.drawText(FontRegistry.primaryFont, x + 6.f, boxY + 1.5f + 5.7f, 12.f, holder.selected, dropdownSelectColor);

            // Draw dropdown list
            holder.tooltip.update();
            // The list animates open while the holder's dirty flag is set and closes otherwise.
            holder.tooltip.animate(holder.dirty?1.f:0.f,0.2f,Easing5.EASE_OUT_QUART,true);
            float visibility=holder.tooltip.getFloatValue();
            if(visibility>0.01f) {
                // The first pass only measures how many rows the options wrap into, using the real
                // width, so the clip and background can be sized before any option is drawn.
                float xg=2.f,yg=-2.f;
                float bw=3.f,bh=10.f;
                float currentX=bw,currentY=0.f;
                for(String opt:holder.options) {
                    if(opt.equals(holder.selected))continue;
                    float optW=context.measureText(FontRegistry.primaryFont,opt,12.f).width+bw*2.f;
                    if(currentX+optW>width&&currentX>bw)
                    { currentX=bw;currentY+=bh+yg; }
                    currentX+=optW+xg;
                }
                float dropdownHeight=(1.5f+currentY+bh)*visibility;
                float dropdownY=boxY+boxHeight+2.f;

                // The clip matches the background rectangle, so option text is cut off while the
                // list is partly open. Only the last two corner arguments are rounded.
                context.pushRoundedScissor(x,dropdownY,width,dropdownHeight,0.f, 0.f, 6.f, 6.f);
                context.drawRoundedRect(x,dropdownY,width,dropdownHeight,6.f,dropdownHoverColor);

                // The drawing pass restarts the row walk at the 1.5 inset that the height
                // calculation includes.
                currentX=bw;currentY=1.5f;
                for(String opt:holder.options) {
                    if(opt.equals(holder.selected))continue;

                    boolean selected=opt.equals(holder.selected);
                    float w=context.measureText(FontRegistry.primaryFont,opt,12.f).width+bw*2.f;
                    if(currentX+w>width&&currentX>bw) {
                        currentX=bw;
                        currentY+=bh+yg;
                    }
                    Float rawWeight=holder.optionWeights.get(opt);
                    // Each option's weight is eased by lerpScaled with factor 10 and written back,
                    // so its colour changes over several frames rather than at once.
                    float weight=InterpolationUtil.lerpScaled(rawWeight!=null?rawWeight.floatValue():0.f,selected?1f:0f,10.f);
                    holder.optionWeights.put(opt,weight);
                    int interpedTextColor=ColorMath.interpolate(activeColor,dropdownSelectColor,weight);

                    // Text alpha is also scaled by visibility, so the options fade in and out with
                    // the list.
                    context.drawText(FontRegistry.primaryFont,x+currentX,dropdownY+currentY+5.5f,12.f,opt,ColorMath.scaleAlpha(interpedTextColor,visibility));
                    currentX+=w+xg;
                }
                // The flush happens while the scissor is still pushed; popScissor comes after it.
                context.flush();
                context.popScissor();

                // The height is the box line, the 12 for the title and gap, the animated list
                // height, and 2 spacing.
                size=boxHeight+12.f+dropdownHeight+2.f;
            }else {
                size=boxHeight+12.f;
            }
        }else if(entry instanceof KeyBindingOption2 keyBind) {// Key Bind Panel
            float h=10.075f;
            // The string from dynamicText0 stands in as the title when the entry's label is null
            // or empty.
            String title=(entry.label!=null&&!entry.label.isEmpty())?entry.label:dynamicText0("");
            // While toggled, the string from dynamicText1 is shown in place of the bound key's
            // name.
            String keyName=keyBind.toggled?dynamicText1(""):KeyBindingHelper.getKeyName(keyBind.keyCode);
            float textW=context.measureText(FontRegistry.primaryFont,keyName,12.f).width;
            // The key box is the key text plus 8, at least 16.055, and right-aligned 2 in. If that
            // would start left of x, it is pinned to x and shrunk to width-2.
            float bw=Math.max(16.055f,textW+8.f);
            float br=x+width-bw-2.f;

            if(br<x) { br=x;bw=width-2.f; }

            drawTrimmedText(context,FontRegistry.primaryFont,x,y+1.f+6.8f,13.f,title,activeColor,Math.max(10.f,br-6.f-x-4.f));

            // The box is then moved 6 left and widened by 2, and pinned to x again if that pushed
            // it past the left edge. The title's limit was computed from the position before this
            // shift.
            br=br-6.f;
            bw=bw+2.f;
            if(br<x) { bw=bw+br-x;br=x; }
            context.drawRoundedOutline(br,y,bw,h,5.f,secondaryColor,0.1f);
            context.drawRoundedRect(br,y,bw,h,5.f,secondaryFontColor);
            int textColor=keyBind.toggled?primaryFontColor:activeColor;
            // The key text is centred in the box and drawn in primaryFontColor while toggled,
            // activeColor otherwise.
            context.drawText(FontRegistry.primaryFont,br+bw/2.f-textW/2.f,y+1.5f+5.7f,12.f,keyName,textColor);

            size=13.f;
        }else if(entry instanceof ConditionalOption holder) {// search panel
            // Text field row: the label gets 38 of width and the 63.56-wide field starts 42 to the
            // right of x.
            float sh=10.075f,sw=63.56f;
            float sx=x+42.f;
            float textStartX=sx+5.f;
            float sy=y+1.5f;
            drawTrimmedText(context,FontRegistry.primaryFont,x,y+1.f+6.5f,13.f,entry.label,activeColor,38.f);
            context.drawRoundedOutline(sx,y,sw,sh,5.f,secondaryColor,0.1f);
            context.drawRoundedRect(sx,y,sw,sh,5.f,secondaryFontColor);

            String searchText=holder.text;
            boolean empty=searchText.isEmpty();
            float cursorX=textStartX;

            // Characters are drawn one at a time so each can get its own alpha. Drawing stops at
            // the first character that would pass 5 inside the field's right edge, and cursorX
            // ends after the last character drawn.
            if(!empty) {
                float lastVisibleX=textStartX;
                float textEndX=sx+sw-5.f;
                float fadeBaseX=textStartX;
                float fadeLimitX=sx+sw-5.f;
                float fadeWidth=0f;

                for(int i=0;i<searchText.length();i++) {
                    char c=searchText.charAt(i);
                    float charWidth=context.measureText(FontRegistry.primaryFont,String.valueOf(c),12.f).width;

                    if(lastVisibleX+charWidth>textEndX) {
                        cursorX=lastVisibleX;
                        break;
                    }

                    int color=activeColor;
                    // Characters after the 16th fade out
                    if(i>=16) {
                        if(fadeWidth==0f&&i==16) {
                            fadeWidth=context.measureText(FontRegistry.primaryFont,searchText.substring(0,16),12.f).width;
                        }
                        float fadeStartX=fadeBaseX+fadeWidth;
                        float fadeRange=Math.min(30.f,fadeLimitX-fadeStartX);
                        if(fadeRange>0.f) {
                            color=ColorUtil2.withAlpha(activeColor,(int)(((activeColor>>24)&0xFF)*(1f-MathUtils.clamp((lastVisibleX-fadeStartX)/fadeRange,0f,1f))));
                        }else {
                            color=ColorUtil2.withAlpha(activeColor,0);
                        }
                    }

                    context.drawText(FontRegistry.primaryFont,lastVisibleX-2.f,sy-0.5f+6.1f,12.f,String.valueOf(c),color);

                    lastVisibleX=lastVisibleX+charWidth;
                    cursorX=lastVisibleX;
                }
            }else {
                // When the field is empty, the string from dynamicText2 is drawn at the text start
                // instead.
                context.drawText(FontRegistry.primaryFont,textStartX-2.f,sy-0.5f+6.1f,12.f,dynamicText2(""),activeColor);
            }

            // Blinking cursor while this field has focus
            if(ConfigHolder.pressedButton==holder&&holder.enabled&&(System.currentTimeMillis()/500L%2L==0L)) {
                // The cursor shows during even 500 ms intervals and is hidden during odd ones, as
                // a 1 by 8 bar 3 left of cursorX.
                context.drawRoundedRect(cursorX-3.f,sy-0.5f,1.f,8.f,0.5f,primaryFontColor);
            }

            size=15.f;
        } else if (entry instanceof ColorSwatchContent picker) {// color picker
            float pickerW=40.f;
            // The picker box is placed 10 left of br and is 46.48 wide, with the colour swatch
            // near its right end.
            float br=x+width-pickerW-2.f;

            drawTrimmedText(context,FontRegistry.primaryFont,x,y+1.f+7.f,13.f,entry.label,activeColor,Math.max(10.f,br-10.f-x-4.f));

            Color color=picker.getColor();

            context.drawRoundedOutline(br-10.f, y, 46.48f, 10.075f, 5.f, secondaryColor, 0.1f);
            context.drawRoundedRect(br-10.f, y, 46.48f, 10.075f, 5.f, secondaryFontColor);
            // The swatch uses the picker's RGB with its alpha replaced by 255*alpha.
            context.drawRoundedRect(br+32.f-10.f, y+0.8f, 13.285f, 8.315f, 4.f, 4.f, 4.f, 4.f, ColorUtil2.withAlpha(color.getRGB(), (int)(255 * alpha)));

            int r = color.getRed();
            int g = color.getGreen();
            int b = color.getBlue();
            // Integer.toHexString gives a single digit below 16, so each such component is
            // prefixed with the string from dynamicText3, 4 or 5. For example, red 255, green 8
            // and blue 171 give ff, then the prefix plus 8, then ab.
            String hex = "" + (r < 16 ? dynamicText3("") : "") + Integer.toHexString(r) +
                         (g < 16 ? dynamicText4("") : "") + Integer.toHexString(g) +
                         (b < 16 ? dynamicText5("") : "") + Integer.toHexString(b);

            float hexTextW = context.measureText(FontRegistry.primaryFont, hex, 12.f).width;
            // The hex text is centred on the picker's midpoint and then shifted 14 left.
            float hexX = br + pickerW/2.f - hexTextW/2.f - 14.f;
            context.drawText(FontRegistry.primaryFont, hexX, y+1.5f+5.7f, 12.f, hex, activeColor);

            size=15.f;
        } else if (entry instanceof ListWidget state) {
            context.drawText(FontRegistry.primaryFont,x,y + 6.f,12.f,entry.label,activeColor);

            // On-state fill, outline and text colours come from the shared ColorUtils colour with
            // this row's alpha; off-state colours come from the caller's palette.
            int accentColor=ColorUtils.getColor().getRGB();
            int alphaValue=(int)(255*alpha);
            int fillOnCol=ColorMath.replaceAlpha(accentColor,alphaValue);
            int outlineOnCol=ColorMath.replaceAlpha(accentColor,alphaValue);
            int offTextCol=activeColor;
            int onTextCol=ColorMath.replaceAlpha(-1,alphaValue);

            // The boxes come from the same measureItems that measureHeight uses, one per option in
            // order, so index i of bounds matches option i.
            List<Rect4> bounds = measureItems(context, state, x, y, width);

            for(int i=0;i<state.options.size();i++) {
                TooltipLine item = state.options.get(i);
                Rect4 bound = bounds.get(i);

                String key = item.label;
                // Weights are keyed by label, so options sharing a label share one weight. A new
                // key is seeded with the option's current state so it does not animate on first
                // sight.
                state.states.putIfAbsent(key, item.isEnabled() ? 1f : 0f);
                Float rawWeight = state.states.get(key);
                // The weight is eased toward the enabled state with factor 12 and stored back; it
                // blends outline, fill and text between the off and on colours.
                float weight = InterpolationUtil.lerpScaled(rawWeight != null ? rawWeight.floatValue() : 0f, item.isEnabled() ? 1f : 0f, 12.f);
                state.states.put(key, weight);

                int finalOutlineCol = ColorMath.interpolate(secondaryColor, outlineOnCol, weight);
                int finalBgCol = ColorMath.interpolate(secondaryFontColor, fillOnCol, weight);
                int finalTextCol = ColorMath.interpolate(offTextCol, onTextCol, weight);

                context.drawRoundedOutline(bound.x(), bound.y(), bound.width(), bound.height(), 4.5f, finalOutlineCol, 0.1f);
                context.drawRoundedRect(bound.x(), bound.y(), bound.width(), bound.height(), 4.5f, finalBgCol);

                context.drawText(FontRegistry.primaryFont,bound.x() + 4.f, bound.y() + bound.height()/2.f + 3.5f, 11.f, item.label, finalTextCol);
            }

            float maxY = y;
            for(Rect4 bound : bounds)
                maxY=Math.max(maxY,bound.y()+bound.height());

            // The height is the lowest chip bottom measured from y; with no options it is 0.
            size= maxY - y;
        } else if (entry instanceof TruncatedTextList list) {// multi-select: a chip per shown word, on while chosen
            context.drawText(FontRegistry.primaryFont,x,y + 6.f,12.f,entry.label,activeColor);

            // On-state colours use the shared ColorUtils colour and white text, both carrying this
            // row's alpha.
            int onCol=ColorMath.replaceAlpha(ColorUtils.getColor().getRGB(),(int)(255*alpha));
            int onTextCol=ColorMath.replaceAlpha(-1,(int)(255*alpha));
            List<String> words=list.shownWords();
            List<Rect4> bounds=measureItems(context,words,x,y,width);

            float maxY=y;
            for(int i=0;i<words.size();i++) {
                Rect4 bound=bounds.get(i);
                // A word's chip is drawn in the on colours when isBlocked returns true for it;
                // there is no easing here, unlike the list widget.
                boolean on=list.isBlocked(words.get(i));
                context.drawRoundedOutline(bound.x(), bound.y(), bound.width(), bound.height(), 4.5f, on?onCol:secondaryColor, 0.1f);
                context.drawRoundedRect(bound.x(), bound.y(), bound.width(), bound.height(), 4.5f, on?onCol:secondaryFontColor);
                context.drawText(FontRegistry.primaryFont,bound.x() + 4.f, bound.y() + bound.height()/2.f + 3.5f, 11.f, words.get(i), on?onTextCol:activeColor);
                maxY=Math.max(maxY,bound.y()+bound.height());
            }

            size= maxY - y;
        }
        return size;
    }


    /**
     * Lays out one chip per option label, in option order.
     */
    public static List<Rect4> measureItems(RenderHelper context,ListWidget state,float x,float y,float width) {
        return measureItems(context,state.options.stream().map(item->item.label).toList(),x,y,width);
    }

    /** One box per label, left to right, wrapping to a new line 13 lower when the row is full. */
    public static List<Rect4> measureItems(RenderHelper context,List<String> labels,float x,float y,float width) {
        // Rows start at x; the first row sits 9 below y, under the label drawn at y+6.
        List<Rect4> bounds=new ArrayList<>(labels.size());
        float currentX=x;

        float currentY=y+9.f;

        for(String label:labels) {
            // A chip is its 11-size text width plus 4 on each side.
            float boxWidth=textWidth(context,label,11.f)+8.f;

            // A chip that would pass the right edge moves to a new row 13 lower, unless it is
            // first on its row. For example, with width 100 and chips 40 wide plus a 3 gap, the
            // third chip would end at 126, so it wraps to y+22.
            if(currentX+boxWidth>x+width&&currentX>x) {
                currentX=x;
                currentY+=13.f;
            }

            // Chips are 10 high and separated by 3 horizontally.
            bounds.add(new Rect4(currentX,currentY,boxWidth,10.f));
            currentX+=boxWidth + 3.f;
        }
        return bounds;
    }

    /**
     * Width of text in the primary font. Without a renderer or that font (the renderer's creation
     * failed, or there is no GL), text is 0 wide, as measureText answers for a font it has no
     * renderer for, so the hit tests that lay out by text still run.
     */
    static float textWidth(RenderHelper context,String text,float size) {
        return context==null||FontRegistry.primaryFont==null?0.f:context.measureText(FontRegistry.primaryFont,text,size).width;
    }

    /**
     * Draws text within maxWidth. Null text draws nothing, and text that fits is drawn unchanged.
     * Otherwise characters are dropped from the end until the prefix plus the width of the
     * dynamicText6 string fits. If no prefix fits, len reaches 0.
     */
    private static void drawTrimmedText(RenderHelper context,FontAtlas font,float x,float y,float fontSize,String text,int color,float maxWidth) {
        if(text==null) return;

        float width=context.measureText(font,text,fontSize).width;
        if(width<=maxWidth) {
            context.drawText(font,x,y,fontSize,text,color);
            return;
        }

        float ellipsisWidth=context.measureText(font,dynamicText6(""),fontSize).width;
        int len=text.length();
        while(len>0&&context.measureText(font,text.substring(0,len),fontSize).width+ellipsisWidth>maxWidth)len--;

        context.drawText(font,x,y,fontSize,text.substring(0,len)+"",color);
    }

    /**
     * Passes s to StringDecoder.decode with the first entry of decodeKeys and a second key derived
     * from StringDecoder.mask(). decoderHandle finds this method by its name, so renaming it
     * breaks every dynamicText call.
     */
    private static String いさぜづもみぼみさ(String s) {
        return StringDecoder.decode(s,decodeKeys[0],0x3657f6eb^StringDecoder.mask()^0x10e61798);
    }

    /**
     * On first use, links cell 0 by invoking the bootstrap handle with this class's lookup, a
     * name, the String-to-String type and the decoder handle. Later calls reuse the stored call
     * site. If linking fails, the LinkageError is stored instead, so every later call throws that
     * same error.
     */
    private static String dynamicText0(String p0) {
        Linkage linked=Linkage.cells.get(0);
        if(linked==null) {
            try {
                linked=Linkage.keep(0,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),decoderHandle()),null);
            }catch(LinkageError error) {
                linked=Linkage.keep(0,null,error);
            }
        }
        try {
            // invokeExact needs the call site's type to be exactly String to String, which
            // Linkage.site checks before the site is stored; the cast to String is part of that
            // exact signature.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
        }catch(Throwable thrown) {
            // pass rethrows whatever the target threw, unchanged and unchecked.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches, in cell 1, the static method on BootstrapHost with the bootstrapType
     * signature. Reflective failures are turned into the matching LinkageError, so the cell holds
     * one error kind.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked=Linkage.cells.get(1);
        if(linked==null) {
            try {
                linked=Linkage.keep(1,MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()),null);
            }catch(ReflectiveOperationException error) {
                linked=Linkage.keep(1,null,Linkage.failure(error));
            }catch(LinkageError error) {
                linked=Linkage.keep(1,null,error);
            }
        }
        // get throws the cached error if resolving failed, so every dynamicText call fails the
        // same way after the first failure.
        return (MethodHandle)linked.get();
    }

    /**
     * The shape of a bootstrap method that takes one extra argument: lookup, name and method type,
     * then a method handle, returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters={MethodHandles.Lookup.class,String.class,MethodType.class,MethodHandle.class};
        return MethodType.methodType(CallSite.class,parameters);
    }

    /**
     * The String-to-String type shared by the call sites and the decoder method.
     */
    private static MethodType stringType() {
        Class<?>[] parameters={String.class};
        return MethodType.methodType(String.class,parameters);
    }

    /**
     * Resolves and caches, in cell 2, this class's own decode method, which is passed to the
     * bootstrap as its extra argument.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked=Linkage.cells.get(2);
        if(linked==null) {
            try {
                linked=Linkage.keep(2,MethodHandles.lookup().findStatic(Layout.class,
                        "\u3044\u3055\u305c\u3065\u3082\u307f\u307c\u307f\u3055",stringType()),null);
            }catch(ReflectiveOperationException error) {
                linked=Linkage.keep(2,null,Linkage.failure(error));
            }catch(LinkageError error) {
                linked=Linkage.keep(2,null,error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Same linking and call as dynamicText0, using cell 3.
     */
    private static String dynamicText1(String p0) {
        Linkage linked=Linkage.cells.get(3);
        if(linked==null) {
            try {
                linked=Linkage.keep(3,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),decoderHandle()),null);
            }catch(LinkageError error) {
                linked=Linkage.keep(3,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
        }catch(Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking and call as dynamicText0, using cell 4.
     */
    private static String dynamicText2(String p0) {
        Linkage linked=Linkage.cells.get(4);
        if(linked==null) {
            try {
                linked=Linkage.keep(4,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),decoderHandle()),null);
            }catch(LinkageError error) {
                linked=Linkage.keep(4,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
        }catch(Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking and call as dynamicText0, using cell 5.
     */
    private static String dynamicText3(String p0) {
        Linkage linked=Linkage.cells.get(5);
        if(linked==null) {
            try {
                linked=Linkage.keep(5,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),decoderHandle()),null);
            }catch(LinkageError error) {
                linked=Linkage.keep(5,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
        }catch(Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking and call as dynamicText0, using cell 6.
     */
    private static String dynamicText4(String p0) {
        Linkage linked=Linkage.cells.get(6);
        if(linked==null) {
            try {
                linked=Linkage.keep(6,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),decoderHandle()),null);
            }catch(LinkageError error) {
                linked=Linkage.keep(6,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
        }catch(Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking and call as dynamicText0, using cell 7.
     */
    private static String dynamicText5(String p0) {
        Linkage linked=Linkage.cells.get(7);
        if(linked==null) {
            try {
                linked=Linkage.keep(7,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),decoderHandle()),null);
            }catch(LinkageError error) {
                linked=Linkage.keep(7,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
        }catch(Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking and call as dynamicText0, using cell 8, the last of the nine cells.
     */
    private static String dynamicText6(String p0) {
        Linkage linked=Linkage.cells.get(8);
        if(linked==null) {
            try {
                linked=Linkage.keep(8,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),decoderHandle()),null);
            }catch(LinkageError error) {
                linked=Linkage.keep(8,null,error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
        }catch(Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class Linkage {
        /**
         * Cell 0 and cells 3 to 8 hold call sites, cell 1 the bootstrap handle and cell 2 the
         * decoder handle, so the array's nine slots cover every index used.
         */
        static final AtomicReferenceArray<Linkage> cells=new AtomicReferenceArray<>(9);
        /**
         * The shown callers store either a value or an error, never both.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value,LinkageError error) {
            this.value=value;
            this.error=error;
        }

        /**
         * compareAndSet lets only the first result for a cell be stored. A thread that loses a
         * race gets the winner's entry back, so all callers see one outcome per cell.
         */
        static Linkage keep(int cell,Object value,LinkageError error) {
            cells.compareAndSet(cell,null,new Linkage(value,error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every read instead of retrying the link.
         */
        Object get() {
            if(error!=null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals arguments[2], the method type passed after lookup and name. Errors propagate
         * as they are; the ClassCastException and WrongMethodTypeException raised here, and any
         * other throwable, are wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap,Object... arguments) {
            try {
                Object made=bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }catch(Error error) {
                throw error;
            }catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first. The
         * bootstrap's result is then passed through an identity handle for the class in
         * arguments[2], so a result of the wrong class fails and is wrapped like any other
         * non-Error.
         */
        static Object constant(MethodHandle bootstrap,Object... arguments) {
            try {
                if(bootstrap.type().parameterCount()<2
                        ||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }catch(Error error) {
                throw error;
            }catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to its LinkageError counterpart. A cause that is already a
         * LinkageError is returned directly, and any other exception becomes an
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if(thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error=new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
                error=new IllegalAccessError(thrown.getMessage());
            }
            if(thrown instanceof NoSuchMethodException) {
                error=new NoSuchMethodError(thrown.getMessage());
            }
            if(thrown instanceof NoSuchFieldException) {
                error=new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original exception's cause if it has one, or else the
            // exception itself.
            error.initCause(thrown.getCause()==null?thrown:thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
