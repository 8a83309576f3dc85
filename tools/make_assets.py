#!/usr/bin/env python3
"""Writes every binary asset of the game into assets/ (placeholder art).

Run from anywhere: python3 tools/make_assets.py
Plain Python 3, no third-party modules: PNG through zlib and struct, MIDI written by hand.
Every number is big-endian, as java.io.DataInputStream reads it; strings are written the way
DataOutputStream.writeUTF does (length, then UTF-8, which is the same for these characters).

Sprites (rpg/sprite/*.bin) hold no images: each frame is made of filled rectangles (shape 3)
and text (shape 10); the boxes are the tap, text and anchor areas the screens read, as offsets
from the point the frame is drawn at (the screen centre 320,180 for full-screen frames).
"""
import base64
import os
import struct
import sys
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), os.pardir, 'assets')

# 16x16 bitmaps of the characters of SpriteText's two name sheets, rendered once from
# WenQuanYi Micro Hei (Apache-2.0), one row of 16 pixels per big-endian short.
GLYPH_CHARS = "中主乐二云人仙先公六典功务华南卡卫厨发古可台吴员品四型墙多太女娱宝实客富察尊小幻应式志想房招掌摇收断无易晓景服木板林果树检椅楼欧歌水洋浪海漫点爱特猫生男皮盆真神秘空穿简粉精缸美老者聘聚能至舞舱色花蓝记语豪财质贵赖越通郑酒金钱银隔面音顾飞食餐鱼黄"
GLYPH_DATA = (
    "AYABgD/8P/whhCGEIYQhhD/8IYQBgAGAAYABgAGAAAABAAEAAYB//gGAAYABgD/8AYABgAGAAYABgH/+AAAAAAA4H+AQABCA"
    "MIAwgD/8AIAAgAiYGIgwjGCGB4AAAAAAAAAAAD/8AAAAAAAAAAAAAAAAAAAAAAAAf/4AAAAAAAAAAD/8AAAAAAAAf/5//gIA"
    "BgAEMAwQGBgz+B+MAAAAAAGAAYABgAGAAYABgAGAA8ACQAZgDDAYGDAMYAYAAAAACGAYYBBgEmYyZnJmUmZSZhJmEmYSZhJm"
    "E/4T/gAAAAAJgAmAGYAf/DGAIYABgH/+BkAEQARCDEIYQnB+AAAAAAAABCAMMAgQGAgRDDEGYwICIAYgDBAIGBP4H4wAAAAA"
    "AQABgACAAAB//gAAAAAGIAQwCBgYDDAEYAZAAgAAAAACQAJAP/wiRCJEIkQ//CJEIkQiRH/+BAAceDAMAAAAAABgfmB+YBH+"
    "EGIQYhBCEEYQRhDGHoZ5hgEEBjwAAAAABAAP+B/4HDAHYAPAfn5wBAMAP/gCCAYIDAh4+AAAAAAEwAzMGNg44HnAGMYYxhj8"
    "AYABgH/+AYABgAGAAAAAAAGAAYB//gGAP/wgBCZkL/Qv9CGEP/QhhCGEIbwAAAAAAQABAAH4AQABAH/+f/4BAAEAAcABcAEY"
    "AQgBAAAAAAAAAD/8AwwDDAMMAwwDDAMMAwgDeAMAAwB//n/+AAAAAAAAP/4gBC+EIAQv/iiEKKQvtC+UaYRpBE3EXxwAAAAA"
    "AQAREDMIIgA//AIABgAH/A4IGxAxsGDgQ7gODgAAAAABgAGAAYB//gGAAYABgB/4H/gQCBAIEAgf+BAIAAAAAAAAf/4ACAAI"
    "AAgfiBGIEYgRiB+IEAgACAAIAHgAAAAAAwAGAAQwDBgYDH/8MAQAAD/4MAgwCDAIP/gwCAAAAAAf+B/4EAgQCB/4AAA//AGA"
    "AYB//gPABmAcOHAeAAAAAB/4H/gQGB/4AAA/+D/4MQgxCDEIMQgDYA4YeA4AAAAAAAAf+BAIEAgQCB/4AAB+fn5+YkZiRmJG"
    "fn5+fgAAAAAAAH/+ZkZmRmZGZEZkRmRGbEZ4fnAGYAZ//n/+AAAAAAAEf6QSJBIkf6QSJBIkIgQCHAGAP/wBgAGAf/4AAAAA"
    "IGAn/if+I2x5aCf+IAAj/CIEKvQ6lEL0A/wD/AAAAAABgAP4Dgg8GAJgA8A+AAH8B/wcCBYwAmAHgHwAQAAAAAGAAYABgH/+"
    "f/4BgAHAA0ACYAYgDBAZmDDMYAYAAAAAAQADAAIAf/4EEAQQDDAIIBxgB0ABwAPwDhg4DAAAAAAQABH8EQR9BCX8JAAt/Ggg"
    "aCAb/hhgFFAgyGOGQAAAAAEAAYB//mAGYAYf+AGAAYAf+B/4AaABmAGAf/4AAAAAAQB//n/+QEIMQAZAEEAcQATAf/5//gMw"
    "Dhw4BgAAAAABAH/+f/5GAg/wHDA3YAPgfj5gBh/4EAgQCB/4EAgAAAEAf/5//l/6AAAf+BgYH/gAAD/8IYQ//CGEP/wAAAAA"
    "AQB//kACX/oTSCp4XDAb/GAGP/w//A2wOZxjhAAAAAAMIH/+AkA//DJMPHw4DD/8MAw//AAQf/4IEARwAAAAAACAAIAAgAiQ"
    "CJgYiBCMEIQwhCCGYIIAgACAD4AAAAAACAAJ/BgEEAQzBCIEfgRkBAgEGgQTBCMEfYxAOAAAAAABgACAP/4gACAAIIQkxCZM"
    "IkgiSCMYIBBgME/+AAAAAABIAEwAQH/+AEAAQD9gP2AIIAggCDIJkn8aQAwAAAAAAYABgH/+AYABgAGAP/wAAAGINIwkhGQW"
    "RBAH8AAAAAAIAAj8foQY/ByELvxqhEiECPwBAD2MLERsFkfwAAAAAAGAP/w//CAEP/wgACDAP/4hACH8I/wiBGYEXHwAAAAA"
    "EAAT/hBGfEYQxhGEEzwcAHH8UQQRBBEEEfxx/AAAAAAJkAmQf/5AAl/6H/gAAD/4AYA//AGAf/4BgAeAAAAAADAMM/gwRnsk"
    "MCwxADv+OiBwIHP+MiYyJjImc/4AAAAABEAkQCRAJP4khCSEJcwlSCRoJDg8MAQ4BGwFhgAAAAAEAnV+dUBtQGRAf35kRG5E"
    "fUR1RGREZMR+hACEAAAAAAAAP/wBAAEAAQB//n/+A8ACwAbADMAIwjDCYP4AAAAAH/gf+BAIH/gQCB/4DAAf/j/+ZiYMRjjE"
    "I4QOPAQAAAAAwHj8S+BITEh4SPJ7nkgAS/5IsHiwQbJDMgYeAAAAAB/4EAgf+BAIH/gBgH/+H/gQCB/4H/gIsDCMZ4QAAAAA"
    "Pvw+/CKEIoQ+nCKAIv4ihj6mIqQinGKYYpxOtgAAAAABgAGAAYB//n/+A4ADwAfgDbAZmDGMYYZBggGAAAAAABAMEfgRAH0A"
    "EQAZ/D1ENUw1aFMoUzASOBJsFsYAAAAACDAIMAgwfvwYMBgwHHg6eCr8aLRJtgkyCDAIMAAAAAAAAD/8MYw//DGMMYw//AGA"
    "f/5//gfgDbA5nmGGAYAAABAEEAQThHj+MIQ2hDrkWSRRNFGUE4QWBBQEEDwAAAAAECAQYBBQfIwRBhr6PAA0QDVsUWhRqBAY"
    "EBAT/gAAAAAQMBAwEf58MBDcGYQ//jQENfRR9FEUEfQQBBAcAAAAABAkESwQKH/+EHAxqDsmPGBz/lP+UIgR0BB4F84AAAAA"
    "ACB/YEB+UkJaxk6UTJBMEEoQWjhQKEBsfkYAwgAAAAB/IH8gAz47YitGO1QDEH+QAxB/OG84fyxjZgdCAAAAAAGAAYABhAGM"
    "fdgF8AXgCaAJsBGYMYxhhkGCD4AAAAAAIQgxmBAQB/5AYDBgA/4AYBBgEGA3/iBgYGBAYAAAAAAgQBhgC/wCBGP8O/wCBAP8"
    "CmAaJhI4MhgiTGOGAAAAACEAM/4T/gYARfwxRAMkB/4X/hJEMiQj/mAMQDgAAAAAI/wyBBP8AgRD/Df+BJIEkhf+F/w3/CGY"
    "YPBH/gAAAAABAAEAAfwBAAEAP/wwDDAMMAw//AAANEwmZmIiAAAAAAB8P+AJCAmQP/wgBAYAf/4MAB/4HBgmMEHAH34AAAAA"
    "GDA4MHn+fDBYMFv+WAwcDB/+eAxYjBjMGAwYOAAAAABEiCiIO/4wiHiISAAb/hsmKyZr/ksmCyYL/nv+AAAAAACACIAYgB/8"
    "P/wggECAAIAf/ACAAIAAgACAf/4AAAAAAAA//DGEP/wxhDGEP/wBAH/8f/wCBAYEHAxweAAAAAAAgACAP/wghCCMIIAv+CQI"
    "JhgjECGgYMBj8F4eAAAAAAQgDDAYGGAGD/ICEAwQOHAAAD/8MkwyTDJMf/4AAAAAAIB//AGAH/gYCB/4GAgf+BgIH/gYCH/+"
    "BDB8HAAAAAAwIBAgfCAF/g0mCSYZ/j0mdSZR/hEmECAQIBAgEAAAAARAeGQQPBAIfkgRSBlUHVY3cjJiUkoQzBHIE3gAAAAA"
    "AQB//n/+QAIGcBwYcA4AAD/8AYABgAGAAYB//gAAAAABgH/+YAZmZhwYAAA//AAgECA//gEgBiAcIHHgAAAAABggH34/fmaI"
    "AIAL/AgEJ+QkJCfkJCQkJCfkIBwAAAAAGEhaSHrIPIwYhH+CGPwYZDxEPER8RFjEGIwZGBgAAAAQIFX+VCA0/BAgff4QABH8"
    "OYQ1/FWEUfwRhBGMAAAAADAAIP4/EEgQSBAIEH8QCBBrEGsQaxBrEH8QY/4AAAAADBAEID/8AYABgD/8AYB//gEAAYB//gNA"
    "DjB4DgAAAAACAAIEP+wCGAIwf/4BgAcAHBh48E+ACAYIBA/8AAAAAAEAAQQ/7AEYf/5//gcAH/h4CAgID/gICAgID/gIAAAA"
    "ACB//i3+LSY9/i0mLf48AC3+LMA8/HwEDAQMPAAAAAB/AH9+PmQiLD4YIjx/ZgJ4P4ABjBlwZTAZHHEGQAAAAAhAGkQzfH9g"
    "YUI/Qj98IwA/QCNeP3AjQCNCL34AAAAAAAA//AIABDAMGD/8H4YBgAGAP/wBgAGAAYB//gAAAAAIAB/8ckgSSH/+Ekg//AAA"
    "H/4zGHLYBv4cGHAYAAAAAAgQGDA+eCJIOsYrgiL8fsQixCrMKthqwkLCTv4AAAAABAAP4B/gMGB//FCEEIQQhB/8H/wQABAC"
    "EAIf/AAAAAAEIH/+f/4EIATADMQY3BjweOBbwBjAGMIYwhj+GAAAAAQgf/5//gQgFmAWfBbAFrAWkD/8P/wyTDJMf/4AAAAA"
    "MAAR/BgEAAQABHAEEPwQhBCAEIAUghSCGIIA/AAAAAAwABP+GEAB/AH8cIwQjBP+EAAR/BUEFQQZ/AH8AAAAAAGAf/4AAB/4"
    "H/gAAH/+QAIf+D2MB/A90AZMe8YAAAAAAAg+CCIIKv4qCCoYKhgqOCooKkg6yBSIMghiOAAAAAAADD/4MEA//j/+MEA3/CQM"
    "JEwkTCTMIKBhmE8OCAAAAAGAH/gRiB/4AYB//n/+AAAf+BEIEQgRCAZwfBwABAAACCAIfH98CMh+/mp+alZqVn5WGFY+Vip+"
    "SGQJxgAAAAAIFAgUPhAI/giUfpQIlCicLpgu2ii6eGZcAEf+AAAAAAP8Y/ww+ABgA/4CZnP+EmYT/hJmEmYSfDwAR/4AAAAA"
    "EgATfhJmP+QMZAxoDGx/5AhiDGIaYhF+MeBgYAAAAAAP/i/+ELAH/ES0ZLQEtAW0BRw0BCf8JARn/Ef8AAAAAAGAA8AGYBwY"
    "cA5P8gGAAYA//AGACZgJkA2wf/4AAAAAMEggSDxAYHxB4DxgEH4R8H8mECwQOBAyHPoZjgAAAAAR/DH8PQRh/EH8PQQR/BH8"
    "fSARNBEYERgVLBnmAAAAAAAAff5MAEn8SYRR/EgATf5FUkVSWfpBIkEiQS4AAAAAAAB//gEAAwA//CZkJmQn5CZkJ+Qn5CZk"
    "P/w//AAAAAABAD/8AAAMMAQgf/4AAB/4EAgQCB/4EAgf+B/4AAAAAAAAP/4gEC9+K0YrVipWKlYuVihWKFZpOE5kSMYAAAAA"
    "AAB/4AAkACwAOAAwADAAOAAuACAAMAASABYAHAAAAAABgAPADnA5nn/6H/gQCB/4EAgf+BAEE/gROB8OAAAAAAwAH3w/THI4"
    "FHw5gE7weZ5f+B/4EAgf/BD8Hw4AAAAABgAP4BggMGB//BGMEYwf/BGMEYwf/AAAAAB//gAAAAAMIH/+f/4MIH/+AYAf+BGI"
    "H/gRiBGIH/gMMHgeAAAAAA==")

WHITE = 0xFFFFFF
BLACK = 0x000000
TEXT = 0x202020
PANEL = 0xFFF4DC
PANEL_EDGE = 0x8B5A2B
BAR = 0x3A2A1A
LIGHT_TEXT = 0xFFE8B0
OK_FILL = 0x8FD18F
CANCEL_FILL = 0xF2A0A0
NAV_FILL = 0xA8CFF0
TAB_FILL = 0xF0E0B0
TAB_ACTIVE = 0xFFB040
ROW_FILL = 0xFFFFFF

TOP_LEFT = 20
TOP_HCENTER = 17
# The height a line of the default font is taken to have when a label is centred in a button.
FONT_H = 18


# ---------------------------------------------------------------- binary writers

class Out(object):
    def __init__(self):
        self.b = bytearray()

    def s1(self, v):
        self.b += struct.pack('>b', v)
        return self

    def s2(self, v):
        self.b += struct.pack('>h', v)
        return self

    def s4(self, v):
        self.b += struct.pack('>i', v)
        return self

    def utf(self, s):
        data = s.encode('utf-8')
        self.b += struct.pack('>H', len(data)) + data
        return self


def write(rel, data):
    path = os.path.join(ROOT, rel)
    d = os.path.dirname(path)
    if not os.path.isdir(d):
        os.makedirs(d)
    with open(path, 'wb') as f:
        f.write(bytes(data))


# ---------------------------------------------------------------- sprites

class Sprite(object):
    """Shapes are shared between frames; a frame is a list of parts and a list of boxes."""

    def __init__(self):
        self.shapes = []
        self.keys = {}
        self.frames = []
        self.actions = []

    def shape(self, key, payload):
        if key not in self.keys:
            self.keys[key] = len(self.shapes)
            self.shapes.append(payload)
        return self.keys[key]

    def frame(self):
        f = Frame(self)
        self.frames.append(f)
        return f

    def frame_at(self, index):
        while len(self.frames) <= index:
            self.frame()
        return self.frames[index]

    def action(self, steps):
        self.actions.append(steps)

    def data(self):
        o = Out()
        o.s1(0)
        o.s2(len(self.shapes))
        for p in self.shapes:
            o.b += p
        o.s2(len(self.frames))
        for f in self.frames:
            o.s2(len(f.parts))
            for (i, x, y) in f.parts:
                o.s2(i).s2(x).s2(y).s1(0)
            o.s1(len(f.boxes))
            for (c, x, y, w, h) in f.boxes:
                o.s2(c).s2(x).s2(y).s2(w).s2(h)
        o.s2(len(self.actions))
        for steps in self.actions:
            o.s1(0)
            o.s2(len(steps))
            for (frame, ms) in steps:
                o.s2(frame).s2(ms)
        return o.b


class Frame(object):
    def __init__(self, sprite):
        self.sprite = sprite
        self.parts = []
        self.boxes = []

    def rect(self, x, y, w, h, color):
        if w <= 0 or h <= 0:
            return self
        payload = Out().s1(3).s4(color).s2(w).s2(h).b
        self.parts.append((self.sprite.shape(('r', color, w, h), payload), x, y))
        return self

    def text(self, x, y, s, color=TEXT, anchor=TOP_LEFT):
        payload = Out().s1(10).s4(color).utf(s).s4(anchor).b
        self.parts.append((self.sprite.shape(('t', color, s, anchor), payload), x, y))
        return self

    def box(self, x, y, w, h, color_index=0):
        self.boxes.append((color_index, x, y, w, h))
        return self

    def copy(self, other, dx=0, dy=0):
        for (i, x, y) in other.parts:
            self.parts.append((i, x + dx, y + dy))
        return self

    def panel(self, x, y, w, h, title=None, fill=PANEL):
        self.rect(x, y, w, h, PANEL_EDGE)
        self.rect(x + 3, y + 3, w - 6, h - 6, fill)
        if title:
            self.rect(x + 3, y + 3, w - 6, 28, 0xE8B060)
            self.text(x + w // 2, y + 8, title, TEXT, TOP_HCENTER)
        return self

    def button(self, x, y, w, h, label, fill=OK_FILL, color=TEXT):
        self.rect(x, y, w, h, 0x404040)
        self.rect(x + 2, y + 2, w - 4, h - 4, fill)
        if label:
            self.text(x + w // 2, y + (h - FONT_H) // 2, label, color, TOP_HCENTER)
        return self


NO_BOX = (0, 0, 0, 0)   # a box no tap can hit (zero size)


def dialog_confirm(f, yes='确定', no='取消'):
    """Confirm dialog: [0] unused, [1] prompt line, [2] yes, [3] no."""
    f.panel(-210, -90, 420, 180)
    f.box(*NO_BOX)
    f.box(-190, -70, 380, 70)
    f.button(-150, 30, 120, 40, yes, OK_FILL).box(-150, 30, 120, 40)
    f.button(30, 30, 120, 40, no, CANCEL_FILL).box(30, 30, 120, 40)


def dialog_message(f):
    """Message dialog: [0] text area, [1] OK."""
    f.panel(-210, -90, 420, 180)
    f.box(-190, -70, 380, 70)
    f.button(-60, 30, 120, 40, '确定', OK_FILL).box(-60, 30, 120, 40)


def slot_list(f, title):
    """Save-slot list: [0-3] labels, [4-7] summaries, [8-11] slot taps, [12] back."""
    f.panel(-290, -165, 580, 320, title)
    rows = []
    for i in range(4):
        y0 = -122 + i * 54
        rows.append(y0)
        f.rect(-272, y0, 544, 46, 0x909090)
        f.rect(-270, y0 + 2, 540, 42, ROW_FILL)
    for i in range(4):
        f.box(-258, rows[i] + 13, 90, FONT_H)
    for i in range(4):
        f.box(-160, rows[i] + 13, 420, FONT_H)
    for i in range(4):
        f.box(-272, rows[i], 544, 46)
    f.button(-60, 104, 120, 40, '返回', NAV_FILL).box(-60, 104, 120, 40)


def help_page(f, title):
    """Scrolling text page: [0] text area, [1] back."""
    f.panel(-290, -165, 580, 320, title)
    f.rect(-272, -128, 544, 224, ROW_FILL)
    f.box(-266, -124, 532, 216)
    f.button(-60, 104, 120, 40, '返回', NAV_FILL).box(-60, 104, 120, 40)


def full_background(f):
    f.rect(-320, -180, 640, 360, 0xFCE4B0)
    f.rect(-320, 120, 640, 60, 0xD9A86C)
    return f


def music_off(f, width):
    """Drawn at the music button's corner while music is off: a red strike and a 关 badge."""
    f.rect(6, 20, width - 12, 4, 0xE02020)
    f.rect(width - 34, 6, 28, 30, 0xE02020)
    f.text(width - 20, 12, '关', WHITE, TOP_HCENTER)


def make_cover():
    s = Sprite()
    title = lambda f, y: (f.rect(-200, y, 400, 64, 0xC0392B).rect(-194, y + 6, 388, 52, 0xE74C3C)
                          .text(0, y + 22, '餐厅经营', WHITE, TOP_HCENTER))
    f0 = full_background(s.frame())
    f1 = full_background(s.frame())
    title(f1, -120)
    f2 = full_background(s.frame())
    title(f2, -120)
    f2.text(0, -40, '模拟经营游戏', TEXT, TOP_HCENTER)
    for i in range(3, 8):
        s.frame()
    # f8: the main menu and its boxes 0-8 (5 and 6 do nothing, 8 places the music-off mark).
    f8 = full_background(s.frame())
    title(f8, -160)
    buttons = [(-165, -40, '开始'), (15, -40, '读取'), (-165, 20, '音乐'), (15, 20, '帮助'),
               (15, 80, '退出'), None, None, (-165, 80, '关于')]
    fills = [OK_FILL, NAV_FILL, 0xF0D890, 0xD8C0F0, CANCEL_FILL, None, None, 0xB8E0E0]
    for i, b in enumerate(buttons):
        if b is None:
            f8.box(*NO_BOX)
        else:
            f8.button(b[0], b[1], 150, 44, b[2], fills[i]).box(b[0], b[1], 150, 44)
    f8.box(-165, 20, 150, 44)
    for i in range(9, 12):
        s.frame()
    slot_list(full_background(s.frame()), '读取存档')            # 12
    help_page(full_background(s.frame()), '帮助')                # 13
    help_page(full_background(s.frame()), '关于')                # 14
    f15 = full_background(s.frame())                           # 15 exit
    f15.panel(-200, -80, 400, 160)
    f15.button(-150, 20, 120, 40, '是', OK_FILL).box(-150, 20, 120, 40)
    f15.button(30, 20, 120, 40, '否', CANCEL_FILL).box(30, 20, 120, 40)
    f16 = s.frame()                                            # 16 load?
    f16.panel(-200, -80, 400, 160)
    f16.box(*NO_BOX).box(-180, -40, 360, FONT_H)
    f16.button(-150, 20, 120, 40, '是', OK_FILL).box(-150, 20, 120, 40)
    f16.button(30, 20, 120, 40, '否', CANCEL_FILL).box(30, 20, 120, 40)
    f17 = s.frame()                                            # 17 no save
    f17.panel(-200, -80, 400, 160)
    f17.box(-180, -60, 360, 60)
    f17.button(-60, 20, 120, 40, '确定', OK_FILL).box(-60, 20, 120, 40)
    music_off(s.frame_at(24), 150)
    s.action([(0, 300), (1, 300), (2, 700)])
    s.action([(8, 1000)])
    return s


def make_loading():
    s = Sprite()
    f0 = s.frame()
    f0.text(0, -168, '载入中', WHITE, TOP_HCENTER)
    f0.rect(-34, -134, 68, 158, 0x909090).rect(-30, -130, 60, 150, 0x202020)
    boxes = [(-12, 32, 40, 16), (-30, -130, 60, 150), (-280, 70, 560, 60)]
    for b in boxes:
        f0.box(*b)
    f0.box(*NO_BOX)
    for b in boxes:
        f0.box(*b)
    s.frame().rect(0, 0, 60, 150, 0x40C040)
    s.frame().text(0, 140, '点击屏幕继续', 0xFFFF80, TOP_HCENTER)
    s.frame().text(0, 140, '点击屏幕继续', WHITE, TOP_HCENTER)
    s.action([(2, 400), (3, 400)])
    return s


MENU_LABELS = ['食材', '装修', '员工', '菜谱', '任务', '营业']
MENU_FILLS = [0x9FE09F, 0xF0C890, 0xA8CFF0, 0xF4B0B0, 0xE0C8F0, 0xFFE070]
LEVEL_FILLS = [0x90E090, 0x90C8FF, 0xFFC080, 0xE0A0F0, 0xFFE060, 0xC0C0C0]


def make_hud():
    s = Sprite()
    # f0: the top bar; boxes 0-19 as GameScreen.drawHud and its taps read them.
    f0 = s.frame()
    f0.rect(-320, -180, 640, 32, BAR)
    f0.text(-314, -175, '金币', LIGHT_TEXT)
    f0.text(-152, -175, '时间', LIGHT_TEXT)
    f0.text(-22, -175, '人气', LIGHT_TEXT)
    f0.rect(22, -173, 114, 18, 0x101010).rect(24, -171, 110, 14, 0x604050)
    menu_x = [-311 + i * 106 for i in range(6)]
    boxes = [(-268, -172, 100, 16), (-108, -172, 60, 16), (24, -171, 110, 14), (-314, -144, 16, 16),
             (250, -178, 66, 28), (-294, -144, 60, 16), NO_BOX, (236, 144, 80, 32),
             (140, -172, 104, 16)]
    boxes += [(x, 52, 92, 36) for x in menu_x]
    boxes += [(-230, 144, 80, 32), (-316, 144, 80, 32), NO_BOX, (-316, 144, 90, 32), (226, 144, 90, 32)]
    for b in boxes:
        f0.box(*b)
    # f1: the open menu, above the line where red alerts rise (the HUD is drawn over them).
    menu = s.frame()
    menu.rect(-320, 46, 640, 46, 0x5A4530)
    for i, x in enumerate(menu_x):
        menu.button(x, 52, 92, 36, MENU_LABELS[i], MENU_FILLS[i])
    # f2: day results: [0-5] figures, [6] continue.
    f2 = s.frame()
    f2.panel(-190, -140, 380, 250, '今日结算')
    for i, label in enumerate(['人气', '工资', '食材支出', '总支出', '收入', '利润']):
        f2.text(-160, -100 + i * 30, label)
        f2.box(-20, -99 + i * 30, 150, 16)
    f2.button(-60, 72, 120, 32, '继续', OK_FILL).box(-60, 72, 120, 32)
    f3 = s.frame()                                             # f3: debt dialog: [0] 是, [1] text, tapped for 否
    f3.panel(-220, -100, 440, 180, '负债危机')
    f3.rect(-200, -62, 400, 56, ROW_FILL)
    f3.button(-150, 24, 300, 40, '是（购买金币）', OK_FILL).box(-150, 24, 300, 40)
    f3.box(-200, -62, 400, 56)
    # f4: message, goal and guide panel: [0] text area, [1] OK.
    f4 = s.frame()
    f4.panel(-220, -100, 440, 180)
    f4.box(-200, -84, 400, 100)
    f4.button(-150, 26, 300, 40, '确定', OK_FILL).box(-150, 26, 300, 40)
    # f5: choice panel: [0] prompt (white text), [1-3] choices, [4-6] their tap areas.
    f5 = s.frame()
    f5.panel(-240, -150, 480, 270)
    f5.rect(-224, -138, 448, 60, 0xFFF8E8)
    f5.box(-224, -138, 448, 60)
    rows = [(-200, -66 + i * 58, 400, 46) for i in range(3)]
    for r in rows:
        f5.rect(r[0] - 2, r[1] - 2, r[2] + 4, r[3] + 4, 0x909090).rect(r[0], r[1], r[2], r[3], ROW_FILL)
        f5.box(*r)
    for r in rows:
        f5.box(*r)
    # f6: after the results: [0] mini game, [1] next day, [2] stay closed.
    f6 = s.frame()
    f6.panel(-150, -110, 300, 200, '今日营业结束')
    for i, (label, fill) in enumerate([('小游戏', 0xF0D890), ('继续营业', OK_FILL), ('停业整理', NAV_FILL)]):
        f6.button(-110, -70 + i * 50, 220, 40, label, fill).box(-110, -70 + i * 50, 220, 40)
    s.frame().rect(0, 0, 110, 14, 0xFF5080)                   # f7: popularity bar fill
    bar = s.frame()                                            # f8: bottom bar
    bar.rect(-320, 140, 640, 40, BAR)
    bar.button(-316, 144, 80, 32, '系统', 0xD0D0D0)
    bar.button(-230, 144, 80, 32, '商城', 0xFFD070)
    bar.button(236, 144, 80, 32, '菜单', 0xFFB040)
    f9 = s.frame().copy(menu, 0, 24).copy(bar)                 # f9, f10: menu sliding up
    f10 = s.frame().copy(menu).copy(bar)
    for i in range(11, 17):
        s.frame()
    s.frame().rect(0, 0, 16, 16, 0xFF8020).rect(3, 3, 10, 10, WHITE).rect(7, 4, 2, 5, BLACK)  # f17
    for i in range(18, 22):
        s.frame()
    names = ['第1关', '第2关', '第3关', '第4关', '第5关', '第6关']
    for i in range(6):                                         # f22-f27: level badges
        s.frame().rect(0, 0, 66, 28, 0x202020).rect(2, 2, 62, 24, LEVEL_FILLS[i]).text(33, 5, names[i], TEXT, TOP_HCENTER)
    s.frame().rect(0, 0, 66, 28, 0x202020).rect(2, 2, 62, 24, 0xB0B0B0).text(33, 5, '试玩', TEXT, TOP_HCENTER)  # f28
    f29 = s.frame()                                            # f29: goal panel
    f29.panel(-180, -100, 360, 180, '本关目标')
    f29.text(-150, -60, '金币目标').box(-20, -58, 150, 16)
    f29.text(-150, -22, '人气目标').box(-20, -20, 150, 16)
    f29.button(-60, 30, 120, 36, '确定', OK_FILL).box(-60, 30, 120, 36)
    for i in range(30, 40):
        s.frame()
    for label in ['拆除', '取消']:                             # f40 moving, f41 placing
        f = s.frame()
        f.rect(-320, 140, 640, 40, BAR)
        f.button(-316, 144, 90, 32, '旋转', NAV_FILL)
        f.button(226, 144, 90, 32, label, CANCEL_FILL)
        f.text(0, 151, '拖动摆放，点物品确认', WHITE, TOP_HCENTER)
    for i in range(6):
        s.action([(i, 1000)])
    s.action([(9, 100), (10, 100)])
    s.action([(10, 100), (9, 100)])
    return s


INGREDIENTS = ['蔬菜', '肉类', '海鲜', '杂类']
INGREDIENT_FILLS = [0x40B040, 0xD04040, 0x4080E0, 0xA07040]


def make_food_shop():
    s = Sprite()
    f0 = s.frame()
    f0.panel(-260, -150, 520, 290, '购买食材')
    for x, label in [(-230, '种类'), (-110, '单价'), (0, '库存')]:
        f0.text(x, -116, label)
    rows = [-92 + i * 50 for i in range(4)]
    for i, y0 in enumerate(rows):
        f0.rect(-246, y0 - 2, 492, 46, 0x909090).rect(-244, y0, 488, 42, ROW_FILL)
        f0.rect(-232, y0 + 11, 8, 20, INGREDIENT_FILLS[i]).text(-220, y0 + 12, INGREDIENTS[i])
        f0.button(140, y0 + 5, 90, 32, '购买', OK_FILL)
    for y0 in rows:
        f0.box(-110, y0 + 13, 80, 16)
    for y0 in rows:
        f0.box(0, y0 + 13, 80, 16)
    for y0 in rows:
        f0.box(-244, y0, 488, 42)
    f0.button(-60, 104, 120, 32, '返回', NAV_FILL).box(-60, 104, 120, 32)
    f1 = s.frame()
    f1.panel(-190, -100, 380, 190, '购买数量')
    f1.text(-150, -60, '数量').box(-40, -58, 100, 16)
    f1.text(-150, -30, '花费').box(-40, -28, 100, 16)
    f1.button(-170, 5, 100, 36, '-10', 0xF0C080).box(-170, 5, 100, 36)
    f1.button(70, 5, 100, 36, '+10', 0x80C0F0).box(70, 5, 100, 36)
    f1.button(-150, 48, 120, 34, '确定', OK_FILL).box(-150, 48, 120, 34)
    f1.button(30, 48, 120, 34, '取消', CANCEL_FILL).box(30, 48, 120, 34)
    dialog_confirm(s.frame(), '是', '否')
    s.action([(0, 1000)])
    return s


DISHES = ['青菜炒饭', '番茄炒蛋', '红烧肉', '清蒸鱼', '麻婆豆腐', '宫保鸡丁', '鱼香肉丝', '糖醋排骨',
          '水煮牛肉', '回锅肉', '白切鸡', '干炒牛河', '酸菜鱼', '北京烤鸭', '小笼包', '扬州炒饭',
          '葱油拌面', '蛋花汤', '酸辣汤', '红烧狮子头', '东坡肉', '口水鸡', '夫妻肺片', '辣子鸡',
          '椒盐虾', '蒜蓉扇贝', '清炒时蔬', '干锅花菜', '地三鲜', '锅包肉', '京酱肉丝', '蚝油生菜',
          '香菇菜心', '油焖大虾', '剁椒鱼头', '梅菜扣肉', '啤酒鸭', '叉烧', '烧卖', '佛跳墙']


def make_recipes():
    s = Sprite()
    for page in range(4):
        f = s.frame()
        f.panel(-290, -165, 580, 215)
        for i in range(4):
            f.button(-280 + i * 100, -160, 96, 32, '菜谱' + '一二三四'[i], TAB_ACTIVE if i == page else TAB_FILL)
        f.button(180, -160, 100, 32, '返回', NAV_FILL)
        f.rect(-272, -114, 84, 68, 0x909090)
        f.text(-170, -84, '收入')
        f.text(-170, -56, '等级')
        f.text(-270, -20, '食材')
        f.button(60, -62, 120, 40, '瞬间满级', 0xD8B0F0)
        f.button(200, -112, 80, 40, '上一道', NAV_FILL)
        f.button(200, -62, 80, 40, '下一道', NAV_FILL)
        for i in range(4):
            f.box(-280 + i * 100, -160, 96, 32)
        f.box(180, -160, 100, 32)
        f.box(-270, -112, 80, 64)
        f.box(-170, -112, 200, FONT_H)
        f.box(-120, -83, 100, 16)
        for i in range(5):
            f.box(-120 + i * 22, -56, 18, 18)
        f.box(-220, -24, 24, 24).box(-120, -24, 24, 24)
        f.box(-190, -20, 40, 16).box(-90, -20, 40, 16)
        f.box(60, -112, 120, 40).box(60, -112, 120, 40)
        f.box(60, -62, 120, 40)
        f.box(200, -112, 80, 40).box(200, -62, 80, 40)
    dialog_confirm(s.frame())                                  # f4
    dialog_message(s.frame())                                  # f5
    for label, fill in [('学习', OK_FILL), ('升级', NAV_FILL), ('已满级', 0xC0C0C0)]:  # f6-f8
        s.frame().button(0, 0, 120, 40, label, fill)
    for i in range(4):                                         # f9-f12: ingredient icons
        s.frame().rect(0, 0, 24, 24, INGREDIENT_FILLS[i]).text(12, 3, INGREDIENTS[i][0], WHITE, TOP_HCENTER)
    s.frame().rect(0, 0, 18, 18, 0xA07000).rect(2, 2, 14, 14, 0xFFD020)  # f13: level marker
    s.action([(0, 1000)])
    return s


def hue(i, n, light=True):
    """A colour of its own for each of n items."""
    h = (i * 1.0 / n) % 1.0
    r, g, b = [abs(((h * 6 + k) % 6) - 3) - 1 for k in (0, 4, 2)]
    r, g, b = [min(1, max(0, c)) for c in (r, g, b)]
    lo, span = (150, 100) if light else (60, 140)
    return (int(lo + span * r) << 16) | (int(lo + span * g) << 8) | int(lo + span * b)


def make_dishes():
    s = Sprite()
    for i, name in enumerate(DISHES):
        f = s.frame()
        f.rect(0, 0, 80, 64, 0x606060).rect(2, 2, 76, 60, hue(i, 40))
        f.rect(14, 14, 52, 36, WHITE).text(40, 23, name[:2], TEXT, TOP_HCENTER)
    s.frame().rect(0, 40, 80, 24, 0x505050).text(40, 43, '未学习', WHITE, TOP_HCENTER)  # f40
    s.action([(0, 1000)])
    return s


STAFF_TABS = ['厨师', '服务员', '接待员', '收银员']
GRADES = ['初级', '中级', '高级', '特级', '神级']
GRADE_FILLS = [0xD0D0D0, 0x90E090, 0x90C0FF, 0xD090FF, 0xFFD040]


def make_hire():
    s = Sprite()
    for tab in range(4):
        f = s.frame()
        f.panel(-290, -165, 580, 300)
        for i in range(4):
            f.button(-280 + i * 100, -160, 96, 32, STAFF_TABS[i], TAB_ACTIVE if i == tab else TAB_FILL)
        f.button(180, -160, 100, 32, '返回', NAV_FILL)
        f.rect(-272, -112, 104, 134, 0x909090).rect(-270, -110, 100, 130, 0xE8F0F8)
        f.text(-150, -78, '价格')
        f.button(190, -110, 90, 40, '上一个', NAV_FILL)
        f.button(190, -60, 90, 40, '下一个', NAV_FILL)
        f.button(40, 60, 140, 44, '确定', OK_FILL)
        for i in range(4):
            f.box(-280 + i * 100, -160, 96, 32)
        f.box(180, -160, 100, 32)
        f.box(-270, -110, 100, 130)
        f.box(-150, -108, 200, FONT_H)
        f.box(-100, -77, 100, 16)
        f.box(-150, -48, 60, 24)
        f.box(-150, -16, 80, 24)
        f.box(190, -110, 90, 40).box(190, -60, 90, 40).box(40, 60, 140, 44)
    s.frame().rect(0, 0, 80, 24, 0x808080).rect(1, 1, 78, 22, 0xC8C8C8).text(40, 3, '未雇佣', TEXT, TOP_HCENTER)  # f4
    s.frame().rect(0, 0, 80, 24, 0x206020).rect(1, 1, 78, 22, 0x60D060).text(40, 3, '已雇佣', TEXT, TOP_HCENTER)  # f5
    dialog_confirm(s.frame())                                  # f6
    dialog_message(s.frame())                                  # f7
    for i in range(5):                                         # f8-f12: grade badges
        s.frame().rect(0, 0, 60, 24, 0x404040).rect(1, 1, 58, 22, GRADE_FILLS[i]).text(30, 3, GRADES[i], TEXT, TOP_HCENTER)
    s.action([(0, 1000)])
    return s


SHOP_TABS = ['餐椅', '厨房', '收银台', '装饰品', '墙饰']


def make_shop():
    s = Sprite()
    for tab in range(5):
        f = s.frame()
        f.panel(-290, -165, 580, 300)
        for i in range(5):
            f.button(-284 + i * 96, -160, 92, 32, SHOP_TABS[i], TAB_ACTIVE if i == tab else TAB_FILL)
        f.button(200, -160, 84, 32, '返回', NAV_FILL)
        f.rect(-272, -118, 244, 184, 0x909090).rect(-270, -116, 240, 180, 0xF8F8F0)
        f.text(-10, -80, '价格')
        f.button(0, 60, 140, 44, '购买', OK_FILL)
        f.button(190, -110, 90, 40, '上一个', NAV_FILL)
        f.button(190, -60, 90, 40, '下一个', NAV_FILL)
        for i in range(5):
            f.box(-284 + i * 96, -160, 92, 32)
        f.box(200, -160, 84, 32)
        f.box(-270, -116, 240, 180)
        f.box(-10, -110, 200, 18)
        f.box(40, -79, 100, 16)
        f.box(0, 60, 140, 44)
        f.box(190, -110, 90, 40).box(190, -60, 90, 40)
    dialog_confirm(s.frame())                                  # f5
    dialog_message(s.frame())                                  # f6
    s.action([(0, 1000)])
    return s


def make_options():
    s = Sprite()
    f0 = s.frame()
    f0.panel(-200, -150, 400, 220, '系统菜单')
    spots = [(-180, -110, '继续', OK_FILL), (20, -110, '存档', NAV_FILL), (-180, -50, '读取', NAV_FILL),
             (20, -50, '回主菜单', CANCEL_FILL), None, (-180, 10, '音乐', 0xF0D890), (20, 10, '帮助', 0xD8C0F0)]
    for b in spots:
        if b is None:
            f0.box(-180, 10, 160, 44)
        else:
            f0.button(b[0], b[1], 160, 44, b[2], b[3]).box(b[0], b[1], 160, 44)
    slot_list(s.frame(), '保存游戏')                            # f1
    slot_list(s.frame(), '读取游戏')                            # f2
    help_page(s.frame(), '帮助')                               # f3
    dialog_confirm(s.frame(), '是', '否')                       # f4
    dialog_message(s.frame())                                  # f5
    f6 = s.frame()                                             # f6: the mall
    f6.panel(-250, -150, 500, 290, '商城')
    offers = ['获取金钱：获得19999金币', '聚宝盆：每10秒送50金币', '超值大礼包：500人气和5000金币']
    for i, label in enumerate(offers):
        y = -110 + i * 64
        f6.button(-230, y, 460, 56, label, [0xFFE070, 0xF0C890, 0xF4B0B0][i]).box(-230, y, 460, 56)
    f6.button(-60, 90, 120, 40, '关闭', NAV_FILL).box(-60, 90, 120, 40)
    music_off(s.frame(), 160)                                  # f7
    s.action([(0, 1000)])
    return s


LEVEL_NAMES = ['小吃店', '快餐店', '家常菜馆', '特色酒楼', '豪华饭店', '美食城']


def make_upgrade():
    s = Sprite()
    f0 = s.frame()
    f0.panel(-300, -165, 600, 320)
    f0.rect(-262, -112, 184, 174, 0x909090).rect(-260, -110, 180, 170, 0xE8F4FF)
    f0.text(-40, -62, '金币目标')
    f0.text(-40, -22, '人气目标')
    f0.button(-60, 110, 120, 40, '返回', NAV_FILL)
    for b in [(-100, -150, 200, 30), (60, -60, 150, 16), (60, -20, 150, 16), (-260, -110, 180, 170),
              (-296, -30, 40, 60), (256, -30, 40, 60), (-230, -60, 120, 40), (-60, 110, 120, 40),
              (-296, -30, 40, 60), (256, -30, 40, 60)]:
        f0.box(*b)
    for i in range(6):                                         # f1-f6: the restaurants
        c = LEVEL_FILLS[i]
        f = s.frame()
        f.rect(-70, -150, 140, 30, 0xB03020)
        f.rect(-60, -120, 120, 120, c)
        f.rect(-45, -100, 30, 25, WHITE).rect(15, -100, 30, 25, WHITE)
        f.rect(-15, -45, 30, 45, 0x805030)
    s.frame().rect(0, 0, 120, 40, 0x404040).text(60, 11, '未开启', WHITE, TOP_HCENTER)  # f7: lock
    for (label, fill) in [('>', 0xFF6030), ('>', 0xF0C060), ('<', 0xFF6030), ('<', 0xF0C060)]:  # f8-f11
        s.frame().rect(0, 0, 40, 60, 0x404040).rect(2, 2, 36, 56, fill).text(20, 20, label, TEXT, TOP_HCENTER)
    for i in range(6):                                         # f12-f17: level names
        s.frame().rect(0, 0, 200, 30, 0x404040).rect(2, 2, 196, 26, LEVEL_FILLS[i]).text(
            100, 6, '第%d关 %s' % (i + 1, LEVEL_NAMES[i]), TEXT, TOP_HCENTER)
    s.action([(10, 100), (11, 50)])
    s.action([(8, 100), (9, 50)])
    return s


def make_minigame():
    s = Sprite()
    f0 = s.frame()                                             # instructions
    f0.panel(-260, -140, 520, 260, '接食材')
    f0.rect(-242, -102, 484, 144, ROW_FILL)
    f0.box(-236, -98, 472, 136)
    f0.button(-170, 60, 140, 44, '开始', OK_FILL).box(-170, 60, 140, 44)
    f0.button(30, 60, 140, 44, '跳过', NAV_FILL).box(30, 60, 140, 44)
    f1 = s.frame()                                             # play: counters, start height
    for i in range(4):
        f1.rect(-304 + i * 150, -174, 24, 24, INGREDIENT_FILLS[i]).text(-292 + i * 150, -171, INGREDIENTS[i][0], WHITE, TOP_HCENTER)
    for i in range(4):
        f1.box(-274 + i * 150, -170, 80, 16)
    f1.box(0, 0, 0, 40)
    f2 = s.frame()                                             # results
    f2.panel(-200, -110, 400, 200, '收获')
    for i in range(4):
        f2.rect(-150, -70 + i * 34, 8, 20, INGREDIENT_FILLS[i]).text(-136, -70 + i * 34, INGREDIENTS[i])
        f2.box(0, -68 + i * 34, 100, 16)
    f2.text(0, 66, '点击屏幕继续', TEXT, TOP_HCENTER)
    f3 = s.frame()                                             # backdrop and the two move buttons
    f3.rect(-320, -180, 640, 360, 0xBFE6FF).rect(-320, 150, 640, 30, 0x7CBF5A)
    f3.box(*NO_BOX).box(*NO_BOX)
    f3.button(-316, 40, 100, 80, '向左', 0xFFD080).box(-316, 40, 100, 80)
    f3.button(216, 40, 100, 80, '向右', 0xFFD080).box(216, 40, 100, 80)
    for moving in (True, False):                               # f4-f7: the platter
        for d in (0, 1):
            f = s.frame()
            f.rect(0, -14, 120, 14, 0xE08030 if moving else 0x906030)
            f.rect(112 if d == 0 else 0, -22, 8, 8, 0x303030)
            f.box(0, -24, 120, 24).box(0, 0, 120, 0)
    for i in range(4):                                         # f8-f11: falling ingredients
        f = s.frame()
        f.rect(0, 0, 32, 32, 0x202020).rect(2, 2, 28, 28, INGREDIENT_FILLS[i]).text(16, 7, INGREDIENTS[i][0], WHITE, TOP_HCENTER)
        f.box(0, 0, 32, 32).box(34, 8, 0, 0)
    for label in ['3', '2', '1', '开始']:                      # f12-f15: the countdown
        s.frame().rect(-40, -40, 80, 80, 0x404040).rect(-38, -38, 76, 76, WHITE).text(0, -10, label, TEXT, TOP_HCENTER)
    s.frame_at(43).rect(240, 140, 80, 40, 0x404040).text(280, 151, '结束', WHITE, TOP_HCENTER)
    for i in range(4):
        s.action([(4 + i, 100)])
    s.action([(0, 1000)])
    s.action([(0, 1000)])
    s.action([(12, 500), (13, 500), (14, 500), (15, 500)])
    return s


# ---------------------------------------------------------------- the map: floor, walls, furniture

MAP_W = 40
MAP_H = 40
TILE_W = 32
TILE_H = 16


def iso(u, v):
    """Screen offset of map point (u, v), in tiles, from the left corner of tile (0, 0)."""
    return int(round(16 * u + 16 * v)), int(round(8 * v - 8 * u))


def diamond(f, w, h, color, dy=0, inset=0, step=4):
    """Fills the footprint of w x h tiles in horizontal strips (the shape has no other way)."""
    top = -8 * w
    bottom = 8 * h
    y = top
    while y < bottom:
        m = y + step / 2.0
        left = 2 * abs(m)
        right = min(32 * w + 2 * m, 32 * h - 2 * m)
        left, right = int(left) + inset * 2, int(right) - inset * 2
        if right > left:
            f.rect(left, y + dy, right - left, step, color)
        y += step


def darker(c, k=0.7):
    return (int(((c >> 16) & 255) * k) << 16) | (int(((c >> 8) & 255) * k) << 8) | int((c & 255) * k)


def furniture(f, w, h, color, z, label=None):
    """A raised block on the footprint: dark sides, the top z pixels up, and a word on it."""
    diamond(f, w, h, darker(color, 0.55), 0, 1)
    for k in range(2, z, 2):
        diamond(f, w, h, darker(color, 0.55), -k, 1, 8)
    diamond(f, w, h, color, -z, 1)
    if label:
        cx, cy = iso(w / 2.0, h / 2.0)
        f.text(cx, cy - z - FONT_H // 2, label, TEXT, TOP_HCENTER)


def solid(f, w, h, z):
    """The hit part taps pick the item by: its bounding box, marked with colour index 1."""
    f.box(0, -8 * w - z, 16 * (w + h), 8 * w + 8 * h + z, 1)


def spot(f, u, v, color_index=0):
    """A point where an actor stands or sits: the bottom middle of a 16 x 20 box."""
    x, y = iso(u, v)
    f.box(x - 8, y - 20, 16, 20, color_index)


def seat_uv(extra, k, n, w, h):
    """Where seat k of n facing `extra` sits: beside the side of the table it faces."""
    t = (k + 1.0) / (n + 1)
    return {0: (w - 0.3, h * t), 1: (0.3, h * t), 2: (w * t, 0.3), 3: (w * t, h - 0.3)}[extra]


def shadow_frames(s, sizes):
    """Frames for the placing shadow: for each footprint, fit and unfit, direction 0 then 1."""
    actions = []
    for (w, h) in sizes:
        for (fw, fh) in ((w, h), (h, w)):
            for color in (0x60C060, 0xE04040):
                f = s.frame()
                diamond(f, fw, fh, color)
                actions.append(len(s.frames) - 1)
    for a in actions:
        s.action([(a, 1000)])


DESK_SEATS = {2: (3, 2), 4: (4, 3), 6: (5, 3)}
DESK_EXTRAS = {2: ([0, 1], [2, 3]), 4: ([0, 2, 1, 3], [0, 2, 1, 3]),
               6: ([0, 2, 2, 3, 1, 3], [2, 0, 0, 1, 3, 1])}
DESKS = [('简易二人餐椅', 200, 2), ('木质二人餐椅', 300, 2), ('可爱二人餐椅', 400, 2), ('粉色二人餐椅', 600, 2),
         ('欧式二人餐椅', 800, 2), ('简易四人餐椅', 800, 4), ('木质四人餐椅', 1000, 4), ('卡通四人餐椅', 1200, 4),
         ('真皮四人餐椅', 1500, 4), ('精品四人餐椅', 1800, 4), ('简易六人餐椅', 1500, 6), ('中式六人餐椅', 2000, 6),
         ('豪华六人餐椅', 2500, 6), ('古典六人餐椅', 3000, 6), ('至尊六人餐椅', 4000, 6)]


def make_desks():
    s = Sprite()
    for t, (name, price, seats) in enumerate(DESKS):
        w, h = DESK_SEATS[seats]
        for d in (0, 1):
            fw, fh = (w, h) if d == 0 else (h, w)
            f = s.frame()
            furniture(f, fw, fh, hue(t, 15), 12, '%d人' % seats)
            extras = DESK_EXTRAS[seats][d]
            for k, e in enumerate(extras):
                same = [i for i, x in enumerate(extras) if x == e]
                spot(f, *seat_uv(e, same.index(k), len(same), fw, fh))
            cx, cy = iso(fw / 2.0, fh / 2.0)
            for m in range({2: 1, 4: 1, 6: 2}[seats]):
                f.box(cx - 6 + m * 14, cy - 40, 12, 12, 2)
            solid(f, fw, fh, 12)
    for i in range(30, 36):
        s.frame()
    for color in (0x40D040, 0xE04040, 0x40D040, 0xE04040):    # f36-f39: seat markers
        s.frame().rect(0, 0, 12, 12, 0x202020).rect(2, 2, 8, 8, color)
    shadow_frames(s, [DESK_SEATS[2], DESK_SEATS[4], DESK_SEATS[6]])
    return s


KITCHEN_SIZES = {1: (3, 3), 2: (4, 3), 3: (4, 4)}
KITCHENS = [('简易厨房', 800, 1), ('中式厨房', 1500, 2), ('欧式厨房', 2000, 2), ('多功能厨房', 3000, 3),
            ('豪华厨房', 4000, 3)]


def make_kitchens():
    s = Sprite()
    for t, (name, price, sections) in enumerate(KITCHENS):
        w, h = KITCHEN_SIZES[sections]
        for d in (0, 1):
            fw, fh = (w, h) if d == 0 else (h, w)
            f = s.frame()
            furniture(f, fw, fh, [0xE0E0E0, 0xD0B090, 0xB0C8E0, 0xE0D0A0, 0xF0C0C0][t], 22, '厨房')
            spot(f, fw - 0.5, fh - 0.5)                         # [0] dish-ready marker
            for i in range(sections):
                a = (i + 1.0) / (sections + 1)
                if d == 0:
                    spot(f, fw * a, 0.6)                        # cook, facing higher tileY
                    spot(f, fw * a, fh - 0.6)                   # counter
                else:
                    spot(f, fw - 0.6, fh * a)                   # cook, facing lower tileX
                    spot(f, 0.6, fh * a)
            solid(f, fw, fh, 22)
    for d in (0, 1):                                            # f10, f11: a dish is ready
        s.frame().rect(-10, -52, 20, 12, 0x404040).rect(-8, -50, 16, 8, 0xFFF0A0)
    shadow_frames(s, [KITCHEN_SIZES[1], KITCHEN_SIZES[2], KITCHEN_SIZES[3]])
    return s


CASH_SIZES = {1: (3, 3), 2: (4, 3), 3: (6, 3)}
CASHES = [('简易收银台', 500, 1), ('木质收银台', 1000, 2), ('精品收银台', 1500, 2), ('豪华收银台', 2500, 3)]


def make_cashes():
    s = Sprite()
    for t, (name, price, sections) in enumerate(CASHES):
        w, h = CASH_SIZES[sections]
        first = 2 if sections == 3 else 1
        for d in (0, 1):
            fw, fh = (w, h) if d == 0 else (h, w)
            f = s.frame()
            furniture(f, fw, fh, [0xC0E0C0, 0xD0B080, 0xB0D0F0, 0xF0D060][t], 18, '收银')
            for i in range(sections):
                if d == 0:
                    spot(f, first + i + 0.5, fh - 0.6)          # clerk, facing the guests below
                else:
                    spot(f, 0.6, 1 + i + 0.5)
            solid(f, fw, fh, 18)
    shadow_frames(s, [CASH_SIZES[1], CASH_SIZES[2], CASH_SIZES[3]])
    return s


ITEM_SIZES = [(1, 1), (2, 1), (2, 2), (4, 3), (4, 4)]
# name, price, popularity on purchase, gain every 10 s, footprint (w, h), height
ITEMS = [('发财树', 150, 2, 0, (1, 1), 30), ('盆景', 200, 3, 0, (1, 1), 20), ('仙人掌', 300, 4, 0, (2, 1), 24),
         ('鱼缸', 500, 6, 0, (2, 2), 26), ('隔断', 400, 5, 0, (2, 1), 34), ('音乐点歌台', 1500, 12, 0, (4, 4), 30),
         ('招财猫', 1200, 0, 20, (2, 2), 26), ('摇钱树', 2000, 0, 30, (2, 2), 36), ('舞台', 1500, 0, 2, (2, 2), 14),
         ('娱乐舱', 2500, 0, 3, (4, 3), 32), ('至尊聚宝盆', 2, 0, 50, (2, 2), 24)]


def make_items():
    s = Sprite()
    for t, (name, price, pop, gain, (w, h), z) in enumerate(ITEMS):
        for d in (0, 1):
            fw, fh = (w, h) if d == 0 else (h, w)
            f = s.frame()
            furniture(f, fw, fh, hue(t, 11), z, name[:2] if w + h > 3 else None)
            cx, cy = iso(fw / 2.0, fh / 2.0)
            f.box(cx - 12, cy - z - 40, 24, 20)                  # [0] where the gain rises from
            solid(f, fw, fh, z)
    shadow_frames(s, ITEM_SIZES)
    return s


WALLPAPERS = [('简易墙面', 0, 0xE8D8B0), ('粉色墙面', 500, 0xF4B8C8), ('蓝色墙面', 800, 0xA8C8F0),
              ('金色墙面', 1200, 0xF0D070)]
FLOOR_FILLS = [0xC8A070, 0xA8C898, 0x98B0D0, 0xD0A0B8, 0xD0B868, 0xC0C0C0]
EDGE = MAP_W - 4    # walkable tiles along each wall


def make_wallpapers():
    s = Sprite()
    for level in range(6):
        for (name, price, color) in WALLPAPERS:
            c = darker(color, 1.0 - level * 0.04)
            f = s.frame()
            for k in range(EDGE):
                f.rect(-16 * (k + 1), 8 * k - 96, 16, 104, darker(c, 0.85))   # the wall along tileX
                f.rect(16 * k, 8 * k - 96, 16, 104, c)                      # the wall along tileY
            for k in range(EDGE):
                f.rect(-16 * (k + 1), 8 * k - 4, 16, 8, 0x806040)
                f.rect(16 * k, 8 * k - 4, 16, 8, 0x806040)
    return s


def make_floors():
    s = Sprite()
    for level in range(6):
        f = s.frame()
        n = EDGE * 16
        for i, y in enumerate(range(0, 2 * n, 8)):
            m = y + 4
            hw = 2 * m if m <= n else 2 * (2 * n - m)
            f.rect(-hw, y, 2 * hw, 8, FLOOR_FILLS[level] if i % 4 < 2 else darker(FLOOR_FILLS[level], 0.93))
    return s


def make_street():
    s = Sprite()
    s.frame().rect(-900, -500, 1800, 1500, 0x6E6E6E)
    return s


def make_cursor():
    s = Sprite()
    f = s.frame()
    diamond(f, 1, 1, 0xFFFF60)
    s.action([(0, 1000)])
    return s


# ---------------------------------------------------------------- actors and script sprites

SKIN = 0xF0C8A0
STAFF_LOOKS = [(0xFFFFFF, 0xFFFFFF), (0x303030, 0x503020), (0xC83030, 0x402010), (0x3050C0, 0x201008)]
GUEST_LOOKS = [(0x40A040, 0x303030), (0xE08020, 0x806020), (0x8040C0, 0x202020), (0x20A0A0, 0xC08040)]
GUEST_TYPE0 = 4     # guest types index the sprites after the four staff kinds: Npc4..Npc7


def figure(f, body, hair, facing, pose, scale=1, hat=False):
    """A person standing on the draw point; facing 0/2 show the face, 1/3 the back of the head."""
    def r(x, y, w, h, c):
        f.rect(x * scale, y * scale, w * scale, h * scale, c)
    sit = 6 if pose == 'sit' else 0
    if pose == 'walk1':
        r(-6, -9, 5, 9, 0x303030)
        r(1, -7, 5, 7, 0x303030)
    elif pose == 'walk2':
        r(-6, -7, 5, 7, 0x303030)
        r(1, -9, 5, 9, 0x303030)
    elif pose != 'sit':
        r(-6, -8, 12, 8, 0x303030)
    r(-8, -29 + sit, 16, 22, 0x202020)
    r(-7, -28 + sit, 14, 20, body)
    if pose == 'work':
        r(7 if facing in (1, 2) else -12, -24, 5, 4, SKIN)
    r(-5, -39 + sit, 10, 10, SKIN)
    if facing in (1, 3):
        r(-5, -39 + sit, 10, 8, hair)
    else:
        r(-5, -40 + sit, 10, 3, hair)
        r(-3 if facing == 0 else 1, -35 + sit, 2, 2, BLACK)
    if hat:
        r(-6, -47 + sit, 12, 8, 0x808080)
        r(-5, -46 + sit, 10, 6, WHITE)


def make_actor(body, hair, hat=False, works=False):
    """NpcActor's actions: 0-3 walking, 4-7 standing (or working), 8-11 seated, each by direction
    0-3, 12 the portrait, 13 and 14 the eating and impatient bubbles above the head."""
    s = Sprite()
    walk = []
    for d in range(4):
        walk.append(len(s.frames))
        figure(s.frame(), body, hair, d, 'walk1', hat=hat)
        figure(s.frame(), body, hair, d, 'walk2', hat=hat)
    for d in range(4):
        s.action([(walk[d], 150), (walk[d] + 1, 150)])
    for pose in ('work' if works else 'stand', 'sit'):
        for d in range(4):
            s.action([(len(s.frames), 1000)])
            figure(s.frame(), body, hair, d, pose, hat=hat)
    s.action([(len(s.frames), 1000)])
    figure(s.frame(), body, hair, 0, 'stand', 2, hat)
    s.action([(len(s.frames), 1000)])
    s.frame().rect(-12, -68, 24, 20, 0x404040).rect(-11, -67, 22, 18, WHITE).rect(-6, -61, 12, 6, 0xE08030)
    s.action([(len(s.frames), 1000)])
    s.frame().rect(-12, -68, 24, 20, 0x404040).rect(-11, -67, 22, 18, 0xFFF080).text(0, -68, '!', 0xD02020, TOP_HCENTER)
    return s


SPEAKERS = ['老板', '服务员', '顾客', '美女', '收银员', '记者', '检察员', '神秘男', '美食客', '应聘者',
            '老先生', '吴先生', '郑先生', '林先生', '晓云', '金先生', '旁白', '旁白']


def make_talk():
    s = Sprite()
    for k in range(len(SPEAKERS)):
        f = s.frame()
        f.rect(-320, 40, 640, 140, PANEL_EDGE).rect(-316, 44, 632, 132, PANEL)
        if k < 16:
            c = hue(k, 16)
            f.rect(-312, 70, 96, 102, 0x101010).rect(-310, 72, 92, 98, c)
            f.rect(-282, 86, 36, 36, SKIN).rect(-282, 86, 36, 10, darker(c, 0.4))
            f.rect(-292, 126, 56, 44, darker(c, 0.6))
            f.rect(-312, 44, 104, 24, 0x101010).rect(-310, 46, 100, 20, 0xFFF0C0)
        f.box(-200, 70, 500, 96).box(-310, 46, 100, 20)
        s.action([(k, 1000)])
    return s


def make_cg():
    s = Sprite()
    for (text, color) in [('盛大开业', 0x802020), ('客人越来越多', 0x205080), ('餐厅越来越红火', 0x806010)]:
        f = s.frame()
        f.rect(-320, -180, 640, 360, color).rect(-240, -40, 480, 80, 0xFFF4DC)
        f.text(0, -10, text, TEXT, TOP_HCENTER)
    for i in range(3):
        s.action([(0, 1000)])
    s.action([(0, 1200), (1, 1200), (2, 1200)])
    return s


def make_plain():
    s = Sprite()
    s.frame()
    s.action([(0, 1000)])
    return s


# ---------------------------------------------------------------- PNG images

def png(rel, w, h, pixels):
    """pixels[y][x] is 0xAARRGGBB."""
    raw = bytearray()
    for row in pixels:
        raw.append(0)
        for p in row:
            raw += struct.pack('>BBBB', (p >> 16) & 255, (p >> 8) & 255, p & 255, (p >> 24) & 255)

    def chunk(kind, data):
        c = struct.pack('>I', len(data)) + kind + data
        return c + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
    data += chunk(b'IDAT', zlib.compress(bytes(raw), 9)) + chunk(b'IEND', b'')
    write(rel, data)


def canvas(w, h, color=0):
    return [[color] * w for _ in range(h)]


def fill(px, x, y, w, h, color):
    for j in range(max(0, y), min(len(px), y + h)):
        for i in range(max(0, x), min(len(px[0]), x + w)):
            px[j][i] = color


def ellipse(px, cx, cy, rx, ry, color):
    for j in range(len(px)):
        for i in range(len(px[0])):
            if ((i + 0.5 - cx) / rx) ** 2 + ((j + 0.5 - cy) / ry) ** 2 <= 1:
                px[j][i] = color


DIGITS = {
    '0': '01110 10001 10011 10101 11001 10001 01110', '1': '00100 01100 00100 00100 00100 00100 01110',
    '2': '01110 10001 00001 00010 00100 01000 11111', '3': '11111 00010 00100 00010 00001 10001 01110',
    '4': '00010 00110 01010 10010 11111 00010 00010', '5': '11111 10000 11110 00001 00001 10001 01110',
    '6': '00110 01000 10000 11110 10001 10001 01110', '7': '11111 00001 00010 00100 01000 01000 01000',
    '8': '01110 10001 10001 01110 10001 10001 01110', '9': '01110 10001 10001 01111 00001 00010 01100',
    ':': '00000 01100 01100 00000 01100 01100 00000', '/': '00001 00010 00010 00100 01000 01000 10000', '+': '00000 00100 00100 11111 00100 00100 00000',
    '-': '00000 00000 00000 11111 00000 00000 00000', '*': '00000 10101 01110 11111 01110 10101 00000'}


def digit_strip(rel, chars, color, edge):
    """One 12x16 cell per character, in the order GraphicsUtil.drawDigitString indexes them."""
    cw, ch = 12, 16
    px = canvas(cw * len(chars), ch)
    for n, c in enumerate(chars):
        rows = DIGITS[c].split()
        on = set()
        for y, row in enumerate(rows):
            for x, bit in enumerate(row):
                if bit == '1':
                    for dy in (0, 1):
                        for dx in (0, 1):
                            on.add((1 + 2 * x + dx, 1 + 2 * y + dy))
        for (x, y) in on:
            for dy in (-1, 0, 1):
                for dx in (-1, 0, 1):
                    if (x + dx, y + dy) not in on and 0 <= x + dx < cw and 0 <= y + dy < ch:
                        px[y + dy][n * cw + x + dx] = 0xFF000000 | edge
        for (x, y) in on:
            px[y][n * cw + x] = 0xFF000000 | color
    png(rel, cw * len(chars), ch, px)


def glyph_sheet(rel, matrix, color):
    """SpriteText cells: one 18x18 cell per character, rows and columns as in its matrix."""
    data = base64.b64decode(''.join(GLYPH_DATA))
    cell = 18
    cols = len(matrix[0])
    px = canvas(cols * cell, len(matrix) * cell)
    for r, row in enumerate(matrix):
        for c, ch in enumerate(row):
            g = GLYPH_CHARS.index(ch)
            for y in range(16):
                bits = (data[g * 32 + 2 * y] << 8) | data[g * 32 + 2 * y + 1]
                for x in range(16):
                    if bits & (0x8000 >> x):
                        px[r * cell + 1 + y][c * cell + 1 + x] = 0xFF000000 | color
    png(rel, cols * cell, len(matrix) * cell, px)


AVATAR_MATRIX = ['生赖老越飞', '检顾板女服', '察客吴金务', '收秘美先志', '银酒食郑男', '无楼穿南林', '者云晓语员',
                 '神卫记应聘']
DECORATION_MATRIX = ['中式木质二人餐', '可爱水果黄金尊', '欧真皮四粉色浪', '蓝海洋太空舱六', '简易厨房特色典',
                     '型多功能精品豪', '收银台实卡通娱', '服务幻想墙面公', '发财树盆景仙掌', '隔断鱼缸招猫聚',
                     '富摇钱音乐点歌', '至椅贵漫古小华', '花主舞宝']


def make_images():
    px = canvas(240, 120)                                      # logo0: a plate with a fork and a knife
    ellipse(px, 120, 60, 54, 54, 0xFFC0392B)
    ellipse(px, 120, 60, 44, 44, 0xFFFFFFFF)
    ellipse(px, 120, 60, 30, 30, 0xFFF0E0D0)
    fill(px, 40, 22, 6, 76, 0xFF606060)
    for i in range(3):
        fill(px, 34 + i * 6, 22, 3, 24, 0xFF606060)
    fill(px, 190, 22, 10, 40, 0xFF808080)
    fill(px, 192, 60, 6, 38, 0xFF606060)
    png('logo0.png', 240, 120, px)
    px = canvas(100, 100)                                      # moregame: a plus on a round button
    ellipse(px, 50, 50, 46, 46, 0xFF2060C0)
    ellipse(px, 50, 50, 40, 40, 0xFF4090F0)
    fill(px, 44, 22, 12, 56, 0xFFFFFFFF)
    fill(px, 22, 44, 56, 12, 0xFFFFFFFF)
    png('moregame.png', 100, 100, px)
    digit_strip('rpg/sprite/UIGoldDigital.png', '0123456789:+-*', 0xFFC820, 0x402000)
    # The blue strip is never used for a clock, only for "popularity/goal", so its ':' cell (which
    # drawDigitString also uses for '/') shows a slash.
    digit_strip('rpg/sprite/UIBlueDigital.png', '0123456789/+-', 0x50B0FF, 0x002040)
    glyph_sheet('rpg/sprite/AvatarName.png', AVATAR_MATRIX, 0x402010)
    glyph_sheet('rpg/sprite/DecorationName.png', DECORATION_MATRIX, 0x402010)
    # The titled box (GraphicsUtil.drawBorder) fills a dark band and tiles these over it: the edge
    # is 40 high so that top and bottom edges cover the band in the light panel colour, for the
    # black text drawn on it.
    px = canvas(16, 16, 0xFF000000 | PANEL)                     # border0: the corner
    fill(px, 0, 0, 16, 4, 0xFF5A3010)
    fill(px, 0, 0, 4, 16, 0xFF5A3010)
    fill(px, 4, 4, 12, 2, 0xFFE0B040)
    fill(px, 4, 4, 2, 12, 0xFFE0B040)
    png('rpg/add/border0.png', 16, 16, px)
    px = canvas(8, 40, 0xFF000000 | PANEL)                      # border1: the edge
    fill(px, 0, 0, 8, 4, 0xFF5A3010)
    fill(px, 0, 4, 8, 2, 0xFFE0B040)
    png('rpg/add/border1.png', 8, 40, px)
    for n, (w, h) in enumerate([(96, 48), (64, 32)]):          # the mini game's clouds
        px = canvas(w, h)
        ellipse(px, w * 0.35, h * 0.6, w * 0.3, h * 0.35, 0xFFFFFFFF)
        ellipse(px, w * 0.6, h * 0.45, w * 0.32, h * 0.42, 0xFFFFFFFF)
        ellipse(px, w * 0.75, h * 0.65, w * 0.22, h * 0.3, 0xFFFFFFFF)
        png('rpg/sprite/MiniGameCloud0%d.png' % n, w, h, px)
    for level in range(6):                                     # only the width is read (tile columns)
        png('rpg/map/Floor0%d.png' % level, 64, 32, canvas(64, 32, 0xFF000000 | FLOOR_FILLS[level]))


# ---------------------------------------------------------------- tables and definitions

def table(rel, records):
    o = Out().s4(0).s4(len(records))
    for fields in records:
        for (kind, v) in fields:
            getattr(o, kind)(v)
    write('rpg/def/' + rel + '.bin', o.b)


def definitions(rel, header, entries):
    o = Out().utf(header).s4(len(entries))
    for fields in entries:
        for (kind, v) in fields:
            getattr(o, kind)(v)
    write('rpg/def/' + rel + '.bin', o.b)


TIPS = ['营业前要准备好厨房、收银台、餐椅和各类员工。', '食材不足时客人会离开，记得及时购买食材。',
        '人气越高，来餐厅的客人也就越多。', '学习和升级菜品可以提高每道菜的收入。', '摆放装饰品可以增加餐厅的人气。',
        '每天营业结束时要支付员工的工资。']
# goal gold, start gold, popularity goal
LEVELS = [(6000, 5000, 30), (12000, 6000, 80), (25000, 8000, 150), (50000, 10000, 300),
          (80000, 15000, 500), (120000, 20000, 800)]
STAFF = [  # category, first price, first wage: one record per grade, cheapest first
    (0, [300, 300, 600, 600, 1000, 1000, 1500, 1500, 2500, 2500], [30, 30, 50, 50, 80, 80, 120, 120, 200, 200]),
    (1, [200, 200, 400, 400, 700, 700, 1000, 1000, 1600, 1600], [20, 20, 35, 35, 55, 55, 80, 80, 130, 130]),
    (2, [200, 200, 400, 400, 700, 700, 1000, 1600], [20, 20, 35, 35, 55, 55, 80, 130]),
    (3, [200, 400, 700, 1000, 1600], [20, 35, 55, 80, 130])]
STAFF_GRADES = {10: [0, 0, 1, 1, 2, 2, 3, 3, 4, 4], 8: [0, 0, 1, 1, 2, 2, 3, 4], 5: [0, 1, 2, 3, 4]}
SURNAMES = '王李张刘陈杨赵黄周吴'
MISSIONS = [('采购食材', '购买100份食材'), ('升级菜品', '把一道菜升到满级'), ('布置餐厅', '摆满全部装饰')]


def make_tables():
    table('Tips', [[('s1', 0), ('utf', t)] for t in TIPS])
    table('RestaurantLevel', [[('s1', i), ('utf', '第%d关 %s' % (i + 1, LEVEL_NAMES[i])), ('s2', pop),
                               ('s4', goal), ('s4', start)] for i, (goal, start, pop) in enumerate(LEVELS)])
    table('IngredientsPrices', [[('s1', i), ('s2', p)] for i, p in enumerate([2, 4, 6, 3])])
    menu = []
    for i, name in enumerate(DISHES):
        cost = 200 + 50 * i
        gain = 60 + 10 * i
        needs = [0, 0, 0, 0]
        needs[i % 4] = 1 + i // 20
        if i % 3 == 0:
            needs[(i + 1) % 4] = 1
        menu.append([('s1', i), ('utf', name), ('s4', cost), ('s4', cost * 12), ('s4', cost), ('s4', cost * 2),
                     ('s4', cost * 3), ('s2', cost * 4), ('s2', cost * 5), ('s2', gain), ('s2', gain * 3 // 2),
                     ('s2', gain * 2), ('s2', gain * 5 // 2), ('s4', gain * 3)] + [('s1', n) for n in needs])
    table('Menu', menu)
    # kind, name, price, popularity, gain, height h, width w, sections (Decoration's read order)
    table('DDesk', [[('s1', t), ('utf', n), ('s4', p), ('s1', 0), ('s1', 0), ('s1', DESK_SEATS[k][1]),
                     ('s1', DESK_SEATS[k][0]), ('s1', k)] for t, (n, p, k) in enumerate(DESKS)])
    table('DKitchen', [[('s1', t), ('utf', n), ('s4', p), ('s1', 0), ('s1', 0), ('s1', KITCHEN_SIZES[k][1]),
                        ('s1', KITCHEN_SIZES[k][0]), ('s1', k)] for t, (n, p, k) in enumerate(KITCHENS)])
    table('DCash', [[('s1', t), ('utf', n), ('s4', p), ('s1', 0), ('s1', 0), ('s1', CASH_SIZES[k][1]),
                     ('s1', CASH_SIZES[k][0]), ('s1', k)] for t, (n, p, k) in enumerate(CASHES)])
    table('DItem', [[('s1', t), ('utf', n), ('s4', p), ('s1', pop), ('s2', gain), ('s1', h), ('s1', w), ('s1', 1)]
                    for t, (n, p, pop, gain, (w, h), z) in enumerate(ITEMS)])
    table('DWallpaper', [[('s1', t), ('utf', n), ('s4', p), ('s1', 0), ('s1', 0), ('s1', 0), ('s1', 0), ('s1', 0)]
                         for t, (n, p, c) in enumerate(WALLPAPERS)])
    staff = []
    for (kind, prices, wages) in STAFF:
        for j, (price, wage) in enumerate(zip(prices, wages)):
            grade = STAFF_GRADES[len(prices)][j]
            staff.append([('s1', len(staff)), ('utf', STAFF_TABS[kind] + '小' + SURNAMES[j]), ('s1', kind),
                          ('s2', price), ('utf', GRADES[grade]), ('s2', wage),
                          ('utf', GRADES[grade] + STAFF_TABS[kind])])
    table('Employee', staff)
    table('Guest', [[('s4', GUEST_TYPE0 + t), ('s4', GUEST_TYPE0 + t)] for t in range(len(GUEST_LOOKS))])
    # event id, choice (1 the generous answer, 2 the thrifty one), text, gold, its sign (1 = a loss),
    # popularity, its sign
    rewards = []
    for event in list(range(26)) + [30, 31]:
        rewards.append([('s1', event), ('s1', 1), ('utf', '你的慷慨赢得了客人的好评，人气上升。'),
                        ('s4', 100 + 20 * (event % 5)), ('s4', 1), ('s4', 10 + 2 * (event % 6)), ('s4', 0)])
        rewards.append([('s1', event), ('s1', 2), ('utf', '省下了一笔钱，但有的客人不太满意。'),
                        ('s4', 50 + 50 * (event % 4)), ('s4', 0), ('s4', 1 + event % 3), ('s4', 1)])
    table('SpecialEventsReward', rewards)
    # per level: four ingredient counts, then the slowest and the fastest fall (pixels per frame)
    table('MiniGame00', [[('s1', i), ('s2', 8 + 2 * i), ('s2', 8 + 2 * i), ('s2', 8 + 2 * i), ('s2', 8 + 2 * i),
                          ('s1', 2), ('s1', 3 + i // 2)] for i in range(6)])
    table('MiniGame01', [[('s1', i)] + [('s1', 2 + i // 2)] * 4 for i in range(6)])
    table('MiniGame02', [[('s1', i), ('s1', 2)] for i in range(6)])
    definitions('Item', 'item', [])
    definitions('Mission', 'mission', [[('s4', 0), ('s4', 0), ('utf', title), ('utf', detail)]
                                       for (title, detail) in MISSIONS])
    definitions('Npc', 'npc', [[('utf', n), ('utf', 'Talk'), ('utf', 'Talk')] for n in SPEAKERS])


# ---------------------------------------------------------------- maps, music, text files

def make_maps():
    for level in range(6):
        o = Out().utf('DIAMONDMAPEDIT_1.1').s4(1).s4(MAP_W).s4(MAP_H).s4(TILE_W).s4(TILE_H)
        o.b += bytes(4 * MAP_W * MAP_H)
        write('rpg/map/GameMap0%d.dat' % level, o.b)


def midi(rel, tempo, program, notes):
    """A format 0 file; notes are (key, length in eighths), key 0 a rest."""
    def vlq(n):
        out = [n & 0x7F]
        n >>= 7
        while n:
            out.insert(0, 0x80 | (n & 0x7F))
            n >>= 7
        return bytes(out)
    track = vlq(0) + b'\xff\x51\x03' + struct.pack('>I', tempo)[1:]
    track += vlq(0) + bytes([0xC0, program])
    wait = 0
    for (key, eighths) in notes:
        ticks = 48 * eighths
        if key == 0:
            wait += ticks
            continue
        track += vlq(wait) + bytes([0x90, key, 96]) + vlq(ticks - 4) + bytes([0x80, key, 0])
        wait = 4
    track += vlq(wait) + b'\xff\x2f\x00'
    data = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track
    write('rpg/sound/' + rel, data)


def make_music():
    main = [(72, 2), (76, 2), (79, 2), (76, 2), (77, 2), (74, 2), (71, 4), (72, 2), (76, 2), (79, 2), (84, 2),
            (83, 2), (79, 2), (77, 4), (76, 2), (74, 2), (72, 2), (74, 2), (76, 2), (79, 2), (77, 4), (76, 2),
            (74, 2), (71, 2), (74, 2), (72, 8)]
    mini = [(76, 1), (79, 1), (84, 1), (79, 1), (76, 1), (79, 1), (84, 2), (77, 1), (81, 1), (86, 1), (81, 1),
            (77, 1), (81, 1), (86, 2), (79, 1), (83, 1), (86, 1), (83, 1), (79, 1), (77, 1), (76, 1), (74, 1),
            (72, 4), (0, 4)]
    midi('MainMusic.mid', 500000, 11, main)
    midi('MiniGameMusic.mid', 400000, 12, mini)


def make_text():
    write('rpg/setting.ini', 'item Item\r\nmission Mission\r\nnpc Npc\r\nmap GameMap05\r\ndebug false\r\n'
                             'usePng true\r\n'.encode('utf-8'))
    write('rpg/debug.property', b'debugOn=false\r\n')


def main():
    sprites = {
        'Cover': make_cover(), 'U00': make_loading(), 'U01': make_hud(), 'U02': make_food_shop(),
        'U03': make_recipes(), 'U04': make_hire(), 'U05': make_shop(), 'U06': make_options(), 'U07': make_plain(),
        'UpgradeBuilding': make_upgrade(), 'Dishes': make_dishes(), 'MiniGame': make_minigame(),
        'GameMap': make_floors(), 'Street': make_street(), 'DecorationCursor': make_cursor(),
        'DecorationDesk': make_desks(), 'DecorationKitchen': make_kitchens(), 'DecorationCash': make_cashes(),
        'DecorationItem': make_items(), 'DecorationWallpaper': make_wallpapers(), 'CG_02': make_cg(),
        'Talk': make_talk()}
    for k, (body, hair) in enumerate(STAFF_LOOKS):
        sprites['Npc%d' % k] = make_actor(body, hair, k == 0, k in (0, 3))
    for k, (body, hair) in enumerate(GUEST_LOOKS):
        sprites['Npc%d' % (GUEST_TYPE0 + k)] = make_actor(body, hair)
    for name, s in sprites.items():
        write('rpg/sprite/%s.bin' % name, s.data())
    make_images()
    make_tables()
    make_maps()
    make_music()
    make_text()
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    import make_scripts
    make_scripts.main()


if __name__ == '__main__':
    main()
