#!/usr/bin/env python3
"""Writes the compiled scripts assets/rpg/script/NAME.sc in the form ScInterpreter.loadScript reads.

File: s2 line count; per line s2 opcode, [s4 string count] and [s4 int count] where the command's
count is not fixed, the strings (UTF) and the ints (s4); then s2 block count, s2 variable count and
s2 local variable count, all 0 here. Big-endian, as DataInputStream reads.
The last line of a script is never run, so every script with commands ends with a filler Empty.
"""
import os
import struct

# name: (opcode, string count, int count); None = the count is written in the file
COMMANDS = {
    "DefConst": (0, 1, 1), "JME": (1, 1, 2), "Const": (4, None, 0), "ShowTextBox": (9, 1, 2),
    "ShowStoryScreen": (11, 2, 0), "ShowList": (15, None, 0), "HideList": (16, 0, 0), "ShowChoice": (17, 3, 0),
    "HideChoice": (18, 0, 0), "ScanInput": (19, 0, None), "PutMission": (20, 0, 1),
    "FinishMission": (21, 0, 1), "Empty": (25, 0, 0), "ShowInfo": (35, 1, 1),
    "DropMission": (47, 0, 1), "SetMultiCmd": (49, 0, 1), "Break": (52, 0, 0), "Shock": (68, 0, 2),
    "Splush": (69, 2, 1), "ExtendCmd": (71, None, None), "SetSceneRect": (72, 0, 4),
    "JMNS": (76, 1, 2),
}


def utf(text):
    data = text.encode("utf-8")
    return struct.pack(">H", len(data)) + data


def assemble(lines):
    """lines: (command, strings, ints) tuples and "@label" strings; an int "@label" is the line
    the label stands before, and "@end" is the closing filler line."""
    lines = list(lines) + ["@end", ("Empty", [], [])] if lines else []
    labels, count = {}, 0
    for line in lines:
        if isinstance(line, str):
            labels[line] = count
        else:
            count += 1
    out = struct.pack(">h", count)
    for line in lines:
        if isinstance(line, str):
            continue
        name, strings, ints = line
        opcode, nstr, nint = COMMANDS[name]
        assert nstr in (None, len(strings)) and nint in (None, len(ints)), line
        out += struct.pack(">h", opcode)
        if nstr is None:
            out += struct.pack(">i", len(strings))
        if nint is None:
            out += struct.pack(">i", len(ints))
        out += b"".join(utf(s) for s in strings)
        out += b"".join(struct.pack(">i", labels[i] if isinstance(i, str) else i) for i in ints)
    return out + struct.pack(">hhh", 0, 0, 0)


def ext(sub, *strings):
    return ("ExtendCmd", list(strings), [sub])


def say(speaker, text):
    return ("ShowTextBox", [text], [speaker, speaker])


def choose(prompt, *options):
    """A choice list; the script waits on HideList until it is answered, so nothing else starts."""
    return [("DefConst", ["choice"], [0]), ("ShowList", [prompt] + list(options), []), ("HideList", [], [])]


def once(flag):
    """Head of a repeating (type 11) script: ends at once unless flag is still unset."""
    return [("SetMultiCmd", [], [1]), ("JME", [flag], [1, "@go"]), ("Break", [], []), "@go",
            ("SetMultiCmd", [], [0]), ("DefConst", [flag], [1])]


EVENTS = {
    0: ("一位顾客说菜有点咸。", "道歉并送一份甜点", "请厨师尝一尝"),
    1: ("门口排起了长队。", "送上免费茶水", "请大家耐心等候"),
    2: ("一位老顾客过生日。", "送一个蛋糕", "送上祝福"),
    3: ("厨房的水管漏水了。", "马上请人修理", "先自己堵一堵"),
    4: ("供货商推荐新鲜蔬菜。", "多买一些", "照常进货"),
    5: ("一位记者想来采访。", "热情接待", "婉言谢绝"),
    6: ("下大雨了，客人很少。", "推出雨天优惠", "早点休息"),
    7: ("服务员想请一天假。", "准假", "请他坚持一下"),
    8: ("有客人忘了带钱包。", "下次再付吧", "请他留下联系方式"),
    9: ("附近开了一家新餐厅。", "搞一次促销", "不去理会"),
    10: ("卫生检查来了。", "认真配合", "照常营业"),
    11: ("一位美食家来用餐。", "请厨师亲自上菜", "和平常一样"),
    12: ("孩子们想参观厨房。", "带他们参观", "厨房太忙，下次吧"),
    13: ("冰箱坏了。", "买一台新的", "先修一修"),
    14: ("客人想点菜单上没有的菜。", "试着做一做", "推荐别的菜"),
    15: ("街上在办美食节。", "去摆个摊", "留在店里"),
    16: ("一位顾客夸你们的服务好。", "给员工发奖金", "说声谢谢"),
    17: ("隔壁店借用餐具。", "大方借出", "餐具不够用"),
    18: ("停电了。", "点上蜡烛继续营业", "暂停营业"),
    19: ("有人想在店里办婚宴。", "接下这单", "店太小了"),
    20: ("厨师想尝试新菜谱。", "支持他", "先做好老菜"),
    21: ("客人把汤洒了。", "马上换一份", "帮他擦干净"),
    22: ("一家公司想订外卖。", "接单", "人手不够"),
    23: ("门口的招牌旧了。", "换个新招牌", "擦一擦就好"),
    24: ("有客人在店里拍照。", "请他多拍几张", "请他不要打扰别人"),
    25: ("旅行团来用餐。", "准备团体套餐", "按平常点菜"),
    30: ("餐厅小有名气了！", "请大家吃饭庆祝", "把钱存起来"),
    31: ("餐厅远近闻名了！", "扩大宣传", "保持现状"),
}

SCRIPTS = {
    # intro (New Game): S01 runs when the map has loaded, S02..S07 repeat while the game is idle
    "S01": [("SetSceneRect", [], [0, 12, 100, 88]), say(0, "欢迎来到餐厅！先做些准备，然后开始营业。"),
            ("SetSceneRect", [], [0, 0, 100, 100]), ("DefConst", ["intro"], [1])],
    "S02": [("SetMultiCmd", [], [1]), ("JME", ["intro"], [1, "@end"]), ("SetMultiCmd", [], [0]),
            ("DefConst", ["intro"], [2]), ("DefConst", ["next"], [0]), ("DefConst", ["d"], [0]),
            say(1, "开始营业了！底部菜单现在可以进货、装修、雇人和研究菜谱了。"),
            ext(2, "F"), ext(3, "F"), ext(4, "F"), ext(5, "F"), ext(6, "F"), ext(8, "F"), ext(21)],
    # S03 sets the trial hints once (GameScreen shows them only in trial mode): 购买一张6人桌
    "S03": once("s03") + [ext(19, "0")], "S05": [], "S06": [],
    "S04": [say(0, "厨师都到齐了。")],
    # S07 asks once gold passes "next": it skips while d = money - next is below 1
    "S07": [("SetMultiCmd", [], [1]), ("JME", ["intro"], [2, "@end"]),
            ("Const", ["d", "money", "next", "-"], []), ("JMNS", ["d"], [1, "@end"]),
            ("SetMultiCmd", [], [0])] + choose("试营业很顺利！要进入第一关吗？", "进入第一关", "稍后再说") +
           [("JME", ["choice"], [0, "@later"]), ext(15), ("Break", [], []), "@later",
            ("Const", ["next", "money", "50000", "+"], [])],
    # after the CG
    "S14": [say(1, "客人陆续来了，我们好好招待吧！")],
    # level 0
    "S10": [("ShowStoryScreen", ["", "你的第一家餐厅开张了。"], []), say(0, "新店开张！先完成这些任务吧。"),
            ("PutMission", [], [0]), ("PutMission", [], [1]), ("PutMission", [], [2]),
            ext(14, "F"), ext(16, "F"), ext(9)],
    "S11": [("SetMultiCmd", [], [0]), ("ShowChoice", ["D首次进货完成，奖励金币1000。", "任务完成", "点击继续"], []),
            ("ScanInput", [], []), ("HideChoice", [], []), ("FinishMission", [], [0]),
            ext(18, "0", "1000"), ext(6, "F"), ext(8, "F")],
    "S12": [("Shock", [], [20, 1]), ("ShowInfo", ["餐厅布置完成！人气增加200。"], [1]),
            ("FinishMission", [], [2]), ext(18, "1", "200")],
    "S13": [("Splush", ["FFFFFF", "FFFF00"], [10]), ("ShowInfo", ["菜品升到满级了！奖励金币2000。"], [1]),
            ("FinishMission", [], [1]), ext(18, "0", "2000")],
    # level 1
    "S20": [("JME", ["升级菜品"], [1, "@a"]), ("DropMission", [], [1]), "@a",
            ("JME", ["布置餐厅"], [1, "@b"]), ("DropMission", [], [2]), "@b",
            say(0, "第二家店开张了，先做些准备吧。"), ext(9)],
    "S23": once("s23") + [ext(6, "F"), ext(7, "T")] + choose("食材大赛开始了，要参加吗？", "参加", "不参加") +
           [("JME", ["choice"], [0, "@end"]), ext(1)],
    # level 5
    "S60": [say(0, "最后一家店了，加油！"), ext(9)],
    "S61": once("s61") + [ext(6, "F"), ext(7, "T"), ("ShowInfo", ["达成目标就能通关了！"], [1])],
}
for number, (prompt, first, second) in EVENTS.items():
    SCRIPTS["Events%02d" % number] = choose(prompt, first, second)


def main():
    folder = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "assets", "rpg", "script")
    os.makedirs(folder, exist_ok=True)
    for name, lines in SCRIPTS.items():
        with open(os.path.join(folder, name + ".sc"), "wb") as f:
            f.write(assemble(lines))


if __name__ == "__main__":
    main()
