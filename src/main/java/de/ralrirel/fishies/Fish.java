/*
 * Models one fish: its persisted stats, its on-screen motion fields and its recoloured sprite.
 * loadAll opens the "fish" record store and fills Main.fishes, and save, delete and closeStore all
 * use that same store afterwards, so loadAll has to run first. Each record holds the fields in the
 * order writeTo emits them, and readFrom reads them back in that order. loadSprite turns the stage
 * image into a tinted ARGB pixel array, and paint draws one of three poses from it plus an eye
 * frame, using per-stage offset tables filled in the static block.
 */
package de.ralrirel.fishies;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import de.ralrirel.TextUtil;

class Fish {
    static RecordStore recordStore = null;

    static Image[] eyeImages = new Image[3];
    static Image foregroundImage;

    int recordId = 0;
    long nextMealTime;

    int health = 256;
    int development = 0;
    int weight = 32;
    int screenX, screenY;
    int swimSpeed = 0;
    int verticalSpeed = 0;

    int imageWidth, imageHeight;
    long lastUpdate, lastVerticalUpdate;
    /**
     * ARGB copy of the current stage's sprite after recolouring; paint calls loadSprite when it is
     * still null.
     */
    int[] pixels = null;
    String name;

    long birthTime;

    static String stageNames[];

    /* X offset of fish body on sprite */
    static final int[][] bodyOffsets;
    static final int[][] bodyWidths;

    /* offset of eyes on sprite */
    static final int[][] eyeOffsetX;
    static final int[][] eyeOffsetY;

    /**
     * Selects which 11-pixel eye frame paint shows; it is ignored while eatingSince is non-zero.
     */
    int airFrame = 0;
    long eatingSince = 0;

    /**
     * Three 0xRRGGBB tints, applied in loadSprite to sprite pixels whose first non-zero channel is
     * red, green or blue respectively.
     */
    int[] colors = new int[3];

    static void loadAll() {
        RecordEnumeration enumeration = null;
        try {
            recordStore = RecordStore.openRecordStore("fish", true);

            enumeration = recordStore.enumerateRecords(null, null, false);

            while (enumeration.hasNextElement()) {
                int id = enumeration.nextRecordId();
                byte[] buffer = recordStore.getRecord(id);

                DataInputStream d = new DataInputStream(new ByteArrayInputStream(buffer));

                Fish f = new Fish();
                f.readFrom(d);
                // The id is set after readFrom because the record bytes do not contain it.
                f.recordId = id;
                f.loadSprite();

                Main.fishes.addElement(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // enumeration is null when the open failed; the catch swallows that case.
        try { enumeration.destroy(); } catch (Exception e) { }
    }

    static void closeStore() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Fish() {
        this.colors[0] = 0xff0000;
        this.colors[1] = 0x00ff00;
        this.colors[2] = 0x0000ff;
    }

    /**
     * Field order must match writeTo exactly; if the record ends early, the caught exception
     * leaves the remaining fields at their defaults.
     */
    void readFrom(DataInputStream d) {
        try {
            this.name = d.readUTF();
            this.weight = d.readInt();
            this.development = d.readInt();
            this.nextMealTime = d.readLong();
            this.health = d.readInt();
            for (int i = 0; i < 3; i++) {
                this.colors[i] = d.readInt();
            }
            this.birthTime = d.readLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void writeTo(DataOutputStream d) {
        try {
            d.writeUTF(this.name);
            d.writeInt(this.weight);
            d.writeInt(this.development);
            d.writeLong(this.nextMealTime);
            d.writeInt(this.health);
            for (int i = 0; i < 3; i++) {
                d.writeInt(this.colors[i]);
            }
            d.writeLong(this.birthTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void delete() {
        Main.fishes.removeElement(this);
        try {
            recordStore.deleteRecord(this.recordId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void save() {
        ByteArrayOutputStream str = new ByteArrayOutputStream();
        this.writeTo(new DataOutputStream(str));

        try {
            // A recordId of 0 means the fish has no record yet; the id returned by addRecord is
            // kept so later saves overwrite the same record.
            if (this.recordId != 0) {
                recordStore.setRecord(this.recordId, str.toByteArray(), 0, str.size());
            } else {
                this.recordId = recordStore.addRecord(str.toByteArray(), 0, str.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String describe() {
        StringBuffer str = new StringBuffer();

        str.append("Name: ").append(this.name).append("\n");
        str.append("Age: ");

        long age = System.currentTimeMillis() - this.birthTime;

        // Age is shown in the largest unit it has reached: 90 minutes (5,400,000 ms) fails the
        // first test and prints "1 hours"; days divide by 24 and then by 3,600,000.
        if (age < 3600000) {
            str.append(age/60000).append(" minutes\n");
        } else if (age < 86400000) {
            str.append(age/3600000).append(" hours\n");
        } else {
            str.append(age/24/3600000).append(" days\n");
        }

        // stageNames has four entries, so development must lie in 0..3.
        str.append("Development: ").append(stageNames[this.development]).append('\n');

        // The normal weight range covers one 32 g stage with a floor of 10 g: development 0 gives
        // 10..31, and development 1 gives 32..63.
        str.append(TextUtil.format("Weight: ^0g (normal range: ^1g - ^2g)\n", this.weight, Math.max(10, this.development*32), (this.development + 1) * 32 - 1));
        str.append(TextUtil.format("Health: ^0%\n", this.health * 100 / 256));

        str.append(TextUtil.format("Current Price: ^0$ (press # to sell)", this.getPrice()));

        return str.toString();
    }

    int getPrice() {
        // Price scales weight by health/256 and divides by 128; above 7, half the excess is added.
        // Weight 32 at full health gives 25, which becomes 25 + (25 - 7)/2 = 34.
        int price = (100*this.weight*this.health)/128/256;

        if (price > 7) {
            price += (price - 7)/2;
        }

        return price;
    }

    void loadSprite() {
        try {
            Image sprite = Image.createImage("/nf" + this.development);
            this.pixels = null;
            this.pixels = new int[sprite.getHeight()*sprite.getWidth()];

            this.imageHeight = sprite.getHeight();
            this.imageWidth = sprite.getWidth();

            // Copies the sprite with a scan length equal to its width, so pixel (x, y) sits at
            // index y*imageWidth + x; paint's drawRGB reads the array back the same way.
            sprite.getRGB(this.pixels, 0, sprite.getWidth(), 0, 0, sprite.getWidth(), sprite.getHeight());

            sprite = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        int[] fgpixel = new int[3];
        int[] bgpixel = new int[3];

        // growth is how far weight sits into the current 32 g stage, in eighths 0..8; babies use
        // weight - 2 instead.
        int growth = Math.min(Math.max(0, this.weight - (this.development - 1)*32), 32)/4;

        // Babies have no earlier stage, so each gram over 2 counts as one step, capped at 8:
        // weight 5 gives growth 3.
        if (this.development == 0) {
            growth = Math.min(8, Math.max(0, this.weight - 2));
        }

        // greyShare is the part out of 10 of grey mixed into tinted pixels; at health 256 and
        // growth 8 it becomes 0, so healthy grown fish keep full colour.
        int greyShare = 8 - growth*(Math.max(0, this.health - 128)/16)/8;

        /* preprocess colors for faster computation */
        int[][] col = new int[3][];

        // Splits each tint into its red, green and blue parts once, instead of once per pixel.
        for (int nc = 0; nc < 3; nc++) {
            col[nc] = new int[3];
            col[nc][0] = this.colors[nc] >> 16;
            col[nc][1] = (this.colors[nc] >> 8) & 0xff;
            col[nc][2] = this.colors[nc] & 0xff;
        }

        nextpixel:
        for (int c = 0; c < this.pixels.length; c++) {
            bgpixel[0] = (this.pixels[c] >> 16) & 0xff;
            bgpixel[1] = (this.pixels[c] >> 8) & 0xff;
            bgpixel[2] = (this.pixels[c] & 0xff);

            // Any pixel that is not fully opaque becomes 0, fully transparent, so the alpha-aware
            // drawRGB in paint leaves it out.
            if ((this.pixels[c] & 0xff000000) != 0xff000000) {
                this.pixels[c] = 0;
                continue nextpixel;
            }

            // Pixels whose neighbouring channels differ by less than 120 are treated as grey
            // detail and flattened to their channel average: (150, 100, 50) becomes 100 in every
            // channel.
            if (Math.abs(bgpixel[0] - bgpixel[1]) < 120 && Math.abs(bgpixel[1] - bgpixel[2]) < 120) {
                bgpixel[0] += bgpixel[1] + bgpixel[2];
                bgpixel[0] /= 3;

                this.pixels[c] &= 0xff000000;
                this.pixels[c] |= bgpixel[0] | (bgpixel[0] << 8) | (bgpixel[0] << 16);
            } else {
                // Otherwise the first non-zero channel picks the tint, scaled by that channel's
                // brightness: a pixel (255, 0, 0) with the default tint 0xff0000 gives red 255
                // before the grey blend.
                for (int nc = 0; nc < 3; nc++) {
                    if (bgpixel[nc] != 0) {
                        fgpixel[0] = col[nc][0]*bgpixel[nc]/255;
                        fgpixel[1] = col[nc][1]*bgpixel[nc]/255;
                        fgpixel[2] = col[nc][2]*bgpixel[nc]/255;

                        // Blends each channel toward grey 192 by greyShare tenths. Health 200 with
                        // growth 4 gives 8 - 4*4/8 = 6, so each channel becomes (6*192 +
                        // 4*tint)/10.
                        fgpixel[0] = (greyShare*192 + (10 - greyShare)*fgpixel[0])/10;
                        fgpixel[1] = (greyShare*192 + (10 - greyShare)*fgpixel[1])/10;
                        fgpixel[2] = (greyShare*192 + (10 - greyShare)*fgpixel[2])/10;

                        this.pixels[c] &= 0xff000000;
                        this.pixels[c] |= fgpixel[0] << 16;
                        this.pixels[c] |= fgpixel[1] << 8;
                        this.pixels[c] |= fgpixel[2];

                        continue nextpixel;
                    }
                }
            }
        }
    }

    /**
     * Draws at screenX, screenY, with swimSpeed choosing the pose: above 4 gives pose 2, -4 to 4
     * gives pose 1, and below -4 gives pose 0. The clip is left set to the eye box, so callers
     * must restore it themselves.
     */
    public synchronized void paint(Graphics g) {
        if (this.pixels == null) {
            this.loadSprite();
        }

        int quad = 0;

        if (this.swimSpeed > 4) {
            quad = 2;
        } else if (this.swimSpeed >= -4) {
            quad = 1;
        }

        // drawRGB's offset is an index into pixels; because each pose begins on the first row,
        // bodyOffsets works as the pose's x position in the sprite. The clip limits drawing to
        // that pose's width.
        g.setClip(this.screenX, this.screenY, bodyWidths[this.development][quad], this.imageHeight);
        g.drawRGB(this.pixels, bodyOffsets[this.development][quad], this.imageWidth, this.screenX, this.screenY, bodyWidths[this.development][quad], this.imageHeight, true);

        int ex = this.screenX + eyeOffsetX[this.development][quad];
        int ey = this.screenY + eyeOffsetY[this.development][quad];

        // The eye image stacks 11-pixel-high frames vertically. Shifting it up 11 pixels per frame
        // and clipping to 11 rows shows one frame; while eating, the fish always shows the fourth
        // frame, at 33.
        g.setClip(ex, ey, eyeImages[quad].getWidth(), 11);

        if (this.eatingSince != 0) {
            g.drawImage(eyeImages[quad], ex, ey - 33, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(eyeImages[quad], ex, ey - 11*airFrame, Graphics.TOP | Graphics.LEFT);
        }
    }

    static {
        try {
            for (int i = 0; i < 3; i++) {
                // Eye images and the foreground are shared by every fish; a load failure is only
                // printed, and any image not yet loaded stays null.
                eyeImages[i] = Image.createImage("/eyes" + i);
            }
            foregroundImage = Image.createImage("/foreg_f");
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        stageNames = new String[] {"Baby", "Child", "Teen", "Adult"};

        // All four tables are indexed [development][pose], with the pose chosen as in paint.
        // bodyOffsets and bodyWidths locate each pose in the sprite, and eyeOffsetX and eyeOffsetY
        // place the eye image relative to the fish's screen position.
        bodyOffsets = new int[][] {
            new int[] {0, 46, 85},
            new int[] {0, 54, 88},
            new int[] {0, 70, 109},
            new int[] {0, 79, 116}
        };

        bodyWidths = new int[][] {
            new int[] {41, 34, 41},
            new int[] {51, 31, 51},
            new int[] {66, 35, 66},
            new int[] {75, 33, 75}
        };

        eyeOffsetX = new int[][] {
            new int[] {6, 6, 26},
            new int[] {5, 5, 37},
            new int[] {9, 7, 48},
            new int[] {12, 6, 54}
        };

        eyeOffsetY = new int[][] {
            new int[] {15, 16, 14},
            new int[] {20, 18, 19},
            new int[] {22, 23, 22},
            new int[] {20, 23, 19}
        };
    }
}
