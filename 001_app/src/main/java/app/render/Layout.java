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

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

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

    public record Rect4(float x,float y,float width,float height){}

    public static float measureHeight(DrawContext context,Child entry) {
        if(entry instanceof Stackable stackable)return stackable.getSize();
        if(entry instanceof TooltipLine line)return line.isHighlighted()&&line.getAlpha()!=null?29.f:17.f;
        if(entry instanceof ProgressBarContent)return 20.f;
        if(entry instanceof Dropdown holder) {
            float h0=10.075f+13.f;
            float w=105.47f;
            if(holder.tooltip.getValue()>0.01f) {
                float xg=2.f,yg=-2.f;
                float bw=3.f,bh=10.075f;
                float currentX=bw,currentY=0.f;
                for(String opt:holder.options) {
                    if(opt.equals(holder.selected))continue;
                    float optW=context.measure(FontRegistry.primaryFont,opt,12.f).width+bw*2.f;
                    if(currentX+optW>w&&currentX>bw)
                    { currentX=bw;currentY+=bh+yg; }
                    currentX+=optW+xg;
                }
                float dropdownHeight=(1.5f+currentY+bh)*holder.tooltip.getValue();
                return h0+dropdownHeight+2.f;
            }
            return h0;
        }
        if(entry instanceof KeyBindingOption)return 14.f;
        if(entry instanceof ButtonState)return 16.f;
        if(entry instanceof TooltipFont)return 16.f;
        if(entry instanceof ListState state) {
            List<Rect4> bounds=measureItems(context,state,0.f,0.f,105.47f);
            float bottom=0.f;
            for(Rect4 box:bounds)bottom=Math.max(bottom,box.y()+box.height());
            return bottom+1.f;
        }
        return 16.f;
    }

    public static float renderChild(DrawContext context,Child entry,float x,float y,float width,int backgroundColor,int primaryColor,int secondaryColor,int primaryFontColor,int secondaryFontColor,int activeColor,int albitColor,float alpha) {
        float size=0.f;
        if(entry instanceof Stackable stackable) {
            size=stackable.getSize();
        }else if(entry instanceof TooltipLine iconHolder) {
            iconHolder.style.reset();
            iconHolder.style.start(iconHolder.isEnabled()?1.f:0.f,0.15f,Easing5.EASE_OUT_SINE);

            float iconW=20.f,iconH=10.f;
            float bx=x+width-iconW-3.f;
            float by=y+5.f;
            int trackColor=DrawContext.ColorUtil.rgba(55,55,55,(int)(255*alpha));
            context.fillRoundRect(bx,by,iconW,iconH,5.f,trackColor);

            float d=6.f;
            float cy=by+(iconH-d)/2.f;
            float cx=bx+2.f;
            float move=bx+iconW-d-2.f-cx;
            context.fillCircle(cx+move*iconHolder.style.getValue()+d/2.f,cy+d/2.f,d/2.f,0.f,1.f,ColorMath.interpolate(DrawContext.ColorUtil.rgba(140,140,140,(int)(255*alpha)),primaryFontColor,iconHolder.style.getValue()));

            if(iconHolder.isHighlighted()&&iconHolder.getAlpha()!=null) {
                float sliderWidth=60.f, sliderHeight=10.f;
                float sliderX=x,sliderY=y+22.f;
                context.fillRoundRect(sliderX,sliderY+2.f,sliderWidth,sliderHeight,5.f,DrawContext.ColorUtil.rgba(255,255,255,(int)(255*alpha)));
                float handleX=sliderWidth*Math.max(0.f,Math.min(1.f,(iconHolder.getAlpha().floatValue()-iconHolder.getMinAlpha())/(iconHolder.getMaxAlpha()-iconHolder.getMinAlpha())));
                context.fillRoundRect(sliderX,sliderY+2.f,handleX,sliderHeight,5.f,DrawContext.ColorUtil.rgba(255,255,255,(int)(255*alpha)));
                float iconSize=16.f;
                float iconX=sliderX+handleX-iconSize/2.f+iconSize/2.f;
                float iconY=sliderY+2.f-(iconSize-sliderHeight)/2.f+iconSize/2.f;
                context.fillCircle(iconX,iconY,iconSize/2.f,0.f,1.f,DrawContext.ColorUtil.rgba(176,176,176,(int)(255*alpha)));
            }

            float textY=y+3.f+7.f;
            drawTrimmedText(context,FontRegistry.primaryFont,x,textY,14.f,entry.label,activeColor,width-27.f);

            size=22.f;
            if(iconHolder.isHighlighted()&&iconHolder.getAlpha()!=null)size=34.f;
        }else if(entry instanceof ProgressBarContent progressBar) {
            float barHeight=12.f,labelWidth=width-2.5f;
            float barX=x,barY=y+14.f;
            ProgressBarMeter animator=ConfigHolder.getProgressAnimator(progressBar);
            float percentage=(progressBar.percent-progressBar.minimum)/(progressBar.maximum-progressBar.minimum);
            animator.reset();
            animator.startWithEasing(percentage,0.24f, Easing3.EASE_STANDARD);
            float progressWidth=labelWidth*(float)animator.getValue();
            int fillColor=DrawContext.ColorUtil.rgba(255,255,255,(int)(255*alpha));
            int handleColor=DrawContext.ColorUtil.rgba(176,176,176,(int)(255*alpha));
            context.fillRoundRect(barX,barY,labelWidth,barHeight,6.f,fillColor);
            float handleSize=22.f;
            float handleX=barX+progressWidth-handleSize/2.f + handleSize/2.f;
            float handleY=barY-(handleSize-barHeight)/2.f+handleSize/2.f;
            context.fillCircle(handleX,handleY,handleSize/2.f,0.f,1.f,handleColor);
            String label;
            if(progressBar.visible) {
                int value=(int)(progressBar.percent*10.f);
                label=(value/10)+"."+(value%10)+"%";
            }else {
                int percent=(int)(progressBar.percent*10.f);
                int maximum=(int)(progressBar.maximum*10.f);
                label=(percent/10)+"."+(percent%10)+" / "+(maximum/10)+"."+(maximum%10);
            }
            float labelSize=context.measure(FontRegistry.primaryFont,label,12.f).width;
            float textX=x;
            float textY=y+7.f;
            drawTrimmedText(context,FontRegistry.primaryFont,textX,textY,13.f,entry.label,activeColor,Math.max(10.f,labelWidth-labelSize-8.f));
            context.drawText(FontRegistry.primaryFont,x+labelWidth-labelSize-2.f,y+7.f,12.f,label,primaryFontColor);
            size=20.f;
        }else if(entry instanceof RangeValue value) {
            float trackHeight=12.f,trackWidth=width-2.5f;
            float trackX=x;
            float trackY=y+14.f;
            float startPercentage=(value.scale-value.offsetY)/(value.spacing-value.offsetY);
            float endPercentage=(value.offsetX-value.offsetY)/(value.spacing-value.offsetY);
            int trackColor=DrawContext.ColorUtil.rgba(255,255,255,(int)(255*alpha));
            int fillColor=DrawContext.ColorUtil.rgba(255,255,255,(int)(255*alpha));
            int handleColor=DrawContext.ColorUtil.rgba(176,176,176,(int)(255*alpha));
            context.fillRoundRect(trackX,trackY,trackWidth,trackHeight,6.f,trackColor);
            context.fillRoundRect(trackX+startPercentage*trackWidth,trackY,(endPercentage-startPercentage)*trackWidth,trackHeight,6.f,fillColor);
            float handleSize=22.f;
            float startHandleX=trackX+startPercentage*trackWidth-handleSize/2.f;
            float endHandleX=trackX+endPercentage*trackWidth-handleSize/2.f;
            float handleY=trackY-(handleSize-trackHeight)/2.f;
            context.fillCircle(startHandleX+handleSize/2.f,handleY+handleSize/2.f,handleSize/2.f,0.f,1.f,handleColor);
            context.fillCircle(endHandleX+handleSize/2.f,handleY+handleSize/2.f,handleSize/2.f,0.f,1.f,handleColor);
            String label=(int)value.scale+"-"+(int)value.offsetX;
            float labelSize=context.measure(FontRegistry.primaryFont,label,12.f).width;
            float textX=x;
            float textY=y+7.f;
            drawTrimmedText(context,FontRegistry.primaryFont,textX,textY,13.f,entry.label,activeColor,Math.max(10.f,trackWidth-labelSize-8.f));
            context.drawText(FontRegistry.primaryFont,x+trackWidth-labelSize-2.f,y+7.f,12.f,label,primaryFontColor);
            size=24.f;
        }else if(entry instanceof Dropdown holder) {
            for(String opt:holder.options)holder.optionWeights.putIfAbsent(opt,0f);
            int dropdownBgColor=DrawContext.ColorUtil.rgba(18,18,18,(int)(80*alpha));
            int dropdownHoverColor=DrawContext.ColorUtil.rgba(26,26,26,(int)(80*alpha));
            int dropdownSelectColor=DrawContext.ColorUtil.rgba(255,255,255,(int)(255*alpha));

            // Draw title
            context.drawText(FontRegistry.primaryFont, x, y + 7.f, 13.f, entry.label, activeColor);

            // Selection box
            float boxHeight=10.f;
            float boxY=y+10.f;
            context.fillRoundRect(x, boxY, context.measure(FontRegistry.primaryFont,holder.selected,12.f).width + 12.f, boxHeight, 10.f, dropdownBgColor);
            context.drawText(FontRegistry.primaryFont, x + 6.f, boxY + 1.5f + 5.7f, 12.f, holder.selected, dropdownSelectColor);

            // Draw dropdown list
            holder.tooltip.reset();
            holder.tooltip.start(holder.dirty?1.f:0.f,0.2f,Easing5.EASE_OUT_QUART);
            float visibility=holder.tooltip.getValue();
            if(visibility>0.01f) {
                float xg=2.f,yg=-2.f;
                float bw=3.f,bh=10.f;
                float currentX=bw,currentY=0.f;
                for(String opt:holder.options) {
                    if(opt.equals(holder.selected))continue;
                    float optW=context.measure(FontRegistry.primaryFont,opt,12.f).width+bw*2.f;
                    if(currentX+optW>width&&currentX>bw)
                    { currentX=bw;currentY+=bh+yg; }
                    currentX+=optW+xg;
                }
                float dropdownHeight=(1.5f+currentY+bh)*visibility;
                float dropdownY=boxY+boxHeight+2.f;

                context.fillRoundRectLeft(x,dropdownY,width,dropdownHeight,0.f, 0.f, 6.f, 6.f);
                context.fillRoundRect(x,dropdownY,width,dropdownHeight,6.f,dropdownHoverColor);

                currentX=bw;currentY=1.5f;
                for(String opt:holder.options) {
                    if(opt.equals(holder.selected))continue;

                    boolean selected=opt.equals(holder.selected);
                    float w=context.measure(FontRegistry.primaryFont,opt,12.f).width+bw*2.f;
                    if(currentX+w>width&&currentX>bw) {
                        currentX=bw;
                        currentY+=bh+yg;
                    }
                    Float rawWeight=holder.optionWeights.get(opt);
                    float weight=Animator.lerpScaled(rawWeight!=null?rawWeight.floatValue():0.f,selected?1f:0f,10.f);
                    holder.optionWeights.put(opt,weight);
                    int interpedTextColor=ColorMath.interpolate(activeColor,dropdownSelectColor,weight);

                    context.drawText(FontRegistry.primaryFont,x+currentX,dropdownY+currentY+5.5f,12.f,opt,ColorMath.scaleAlpha(interpedTextColor,visibility));
                    currentX+=w+xg;
                }
                context.flush();

                size=boxHeight+12.f+dropdownHeight+2.f;
            }else {
                size=boxHeight+12.f;
            }
        }else if(entry instanceof KeyBindingOption keyBind) {// Key Bind Panel
            float h=10.075f;
            String title=(entry.label!=null&&!entry.label.isEmpty())?entry.label:dynamicText0("");
            String keyName=keyBind.toggled?dynamicText1(""):Strings.getKeyName(keyBind.keyCode);
            float textW=context.measure(FontRegistry.primaryFont,keyName,12.f).width;
            float bw=Math.max(16.055f,textW+8.f);
            float br=x+width-bw-2.f;

            if(br<x) { br=x;bw=width-2.f; }

            drawTrimmedText(context,FontRegistry.primaryFont,x,y+1.f+6.8f,13.f,title,activeColor,Math.max(10.f,br-6.f-x-4.f));

            br=br-6.f;
            bw=bw+2.f;
            if(br<x) { bw=bw+br-x;br=x; }
            context.drawRoundRectBorder(br,y,bw,h,5.f,secondaryColor,0.1f);
            context.fillRoundRect(br,y,bw,h,5.f,secondaryFontColor);
            int textColor=keyBind.toggled?primaryFontColor:activeColor;
            context.drawText(FontRegistry.primaryFont,br+bw/2.f-textW/2.f,y+1.5f+5.7f,12.f,keyName,textColor);

            size=13.f;
        }else if(entry instanceof ButtonState holder) {// search panel
            float sh=10.075f,sw=63.56f;
            float sx=x+42.f;
            float textStartX=sx+5.f;
            float sy=y+1.5f;
            drawTrimmedText(context,FontRegistry.primaryFont,x,y+1.f+6.5f,13.f,entry.label,activeColor,38.f);
            context.drawRoundRectBorder(sx,y,sw,sh,5.f,secondaryColor,0.1f);
            context.fillRoundRect(sx,y,sw,sh,5.f,secondaryFontColor);

            String searchText=holder.text;
            boolean empty=searchText.isEmpty();
            float cursorX=textStartX;

            if(!empty) {
                float lastVisibleX=textStartX;
                float textEndX=sx+sw-5.f;
                float fadeBaseX=textStartX;
                float fadeLimitX=sx+sw-5.f;
                float fadeWidth=0f;

                for(int i=0;i<searchText.length();i++) {
                    char c=searchText.charAt(i);
                    float charWidth=context.measure(FontRegistry.primaryFont,String.valueOf(c),12.f).width;

                    if(lastVisibleX+charWidth>textEndX) {
                        cursorX=lastVisibleX;
                        break;
                    }

                    int color=activeColor;
                    // Characters after the 16th fade out
                    if(i>=16) {
                        if(fadeWidth==0f&&i==16) {
                            fadeWidth=context.measure(FontRegistry.primaryFont,searchText.substring(0,16),12.f).width;
                        }
                        float fadeStartX=fadeBaseX+fadeWidth;
                        float fadeRange=Math.min(30.f,fadeLimitX-fadeStartX);
                        if(fadeRange>0.f) {
                            color=DrawContext.ColorUtil.withAlpha(activeColor,(int)(((activeColor>>24)&0xFF)*(1f-MathUtils.clamp((lastVisibleX-fadeStartX)/fadeRange,0f,1f))));
                        }else {
                            color=DrawContext.ColorUtil.withAlpha(activeColor,0);
                        }
                    }

                    context.drawText(FontRegistry.primaryFont,lastVisibleX-2.f,sy-0.5f+6.1f,12.f,String.valueOf(c),color);

                    lastVisibleX=lastVisibleX+charWidth;
                    cursorX=lastVisibleX;
                }
            }else {
                context.drawText(FontRegistry.primaryFont,textStartX-2.f,sy-0.5f+6.1f,12.f,dynamicText2(""),activeColor);
            }

            // Blinking cursor while this field has focus
            if(ConfigHolder.focusedField==holder&&holder.focused&&(System.currentTimeMillis()/500L%2L==0L)) {
                context.fillRoundRect(cursorX-3.f,sy-0.5f,1.f,8.f,0.5f,primaryFontColor);
            }

            size=15.f;
        } else if (entry instanceof TooltipFont picker) {// color picker
            float pickerW=40.f;
            float br=x+width-pickerW-2.f;

            drawTrimmedText(context,FontRegistry.primaryFont,x,y+1.f+7.f,13.f,entry.label,activeColor,Math.max(10.f,br-10.f-x-4.f));

            Color color=picker.getColor();

            context.drawRoundRectBorder(br-10.f, y, 46.48f, 10.075f, 5.f, secondaryColor, 0.1f);
            context.fillRoundRect(br-10.f, y, 46.48f, 10.075f, 5.f, secondaryFontColor);
            context.fillRoundRectCorners(br+32.f-10.f, y+0.8f, 13.285f, 8.315f, 4.f, 4.f, 4.f, 4.f, DrawContext.ColorUtil.withAlpha(color.getRGB(), (int)(255 * alpha)));

            int r = color.getRed();
            int g = color.getGreen();
            int b = color.getBlue();
            String hex = "" + (r < 16 ? dynamicText3("") : "") + Integer.toHexString(r) +
                         (g < 16 ? dynamicText4("") : "") + Integer.toHexString(g) +
                         (b < 16 ? dynamicText5("") : "") + Integer.toHexString(b);

            float hexTextW = context.measure(FontRegistry.primaryFont, hex, 12.f).width;
            float hexX = br + pickerW/2.f - hexTextW/2.f - 14.f;
            context.drawText(FontRegistry.primaryFont, hexX, y+1.5f+5.7f, 12.f, hex, activeColor);

            size=15.f;
        } else if (entry instanceof ListState state) {
            context.drawText(FontRegistry.primaryFont,x,y + 6.f,12.f,entry.label,activeColor);

            int accentColor=Theme.getAccentColor();
            int alphaValue=(int)(255*alpha);
            int fillOnCol=ColorMath.replaceAlpha(accentColor,alphaValue);
            int outlineOnCol=ColorMath.replaceAlpha(accentColor,alphaValue);
            int offTextCol=activeColor;
            int onTextCol=ColorMath.replaceAlpha(-1,alphaValue);

            List<Rect4> bounds = measureItems(context, state, x, y, width);

            for(int i=0;i<state.items.size();i++) {
                TooltipLine item = state.items.get(i);
                Rect4 bound = bounds.get(i);

                String key = item.label;
                state.states.putIfAbsent(key, item.isEnabled() ? 1f : 0f);
                Float rawWeight = state.states.get(key);
                float weight = Animator.lerpScaled(rawWeight != null ? rawWeight.floatValue() : 0f, item.isEnabled() ? 1f : 0f, 12.f);
                state.states.put(key, weight);

                int finalOutlineCol = ColorMath.interpolate(secondaryColor, outlineOnCol, weight);
                int finalBgCol = ColorMath.interpolate(secondaryFontColor, fillOnCol, weight);
                int finalTextCol = ColorMath.interpolate(offTextCol, onTextCol, weight);

                context.drawRoundRectBorder(bound.x(), bound.y(), bound.width(), bound.height(), 4.5f, finalOutlineCol, 0.1f);
                context.fillRoundRect(bound.x(), bound.y(), bound.width(), bound.height(), 4.5f, finalBgCol);

                context.drawText(FontRegistry.primaryFont,bound.x() + 4.f, bound.y() + bound.height()/2.f + 3.5f, 11.f, item.label, finalTextCol);
            }

            float maxY = y;
            for(Rect4 bound : bounds)
                maxY=Math.max(maxY,bound.y()+bound.height());

            size= maxY - y;
        }
        return size;
    }


    public static List<Rect4> measureItems(DrawContext context,ListState state,float x,float y,float width) {
        List<Rect4> bounds=new ArrayList<>(state.items.size());
        float currentX=x;

        float currentY=y+9.f;

        for(TooltipLine item:state.items) {
            float boxWidth=context.measure(FontRegistry.primaryFont,item.label,11.f).width+8.f;

            if(currentX+boxWidth>x+width&&currentX>x) {
                currentX=x;
                currentY+=13.f;
            }

            bounds.add(new Rect4(currentX,currentY,boxWidth,10.f));
            currentX+=boxWidth + 3.f;
        }
        return bounds;
    }

    private static void drawTrimmedText(DrawContext context,Font font,float x,float y,float fontSize,String text,int color,float maxWidth) {
        if(text==null) return;

        float width=context.measure(font,text,fontSize).width;
        if(width<=maxWidth) {
            context.drawText(font,x,y,fontSize,text,color);
            return;
        }

        float ellipsisWidth=context.measure(font,dynamicText6(""),fontSize).width;
        int len=text.length();
        while(len>0&&context.measure(font,text.substring(0,len),fontSize).width+ellipsisWidth>maxWidth)len--;

        context.drawText(font,x,y,fontSize,text.substring(0,len)+"",color);
    }

    private static String いさぜづもみぼみさ(String s) {
        return StringDecoder.decode(s,decodeKeys[0],0x3657f6eb^StringDecoder.mask()^0x10e61798);
    }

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
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0);
        }catch(Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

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
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters={MethodHandles.Lookup.class,String.class,MethodType.class,MethodHandle.class};
        return MethodType.methodType(CallSite.class,parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters={String.class};
        return MethodType.methodType(String.class,parameters);
    }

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
        static final AtomicReferenceArray<Linkage> cells=new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value,LinkageError error) {
            this.value=value;
            this.error=error;
        }

        static Linkage keep(int cell,Object value,LinkageError error) {
            cells.compareAndSet(cell,null,new Linkage(value,error));
            return cells.get(cell);
        }

        Object get() {
            if(error!=null) {
                throw error;
            }
            return value;
        }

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
            error.initCause(thrown.getCause()==null?thrown:thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
