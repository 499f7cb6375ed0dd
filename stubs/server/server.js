/* Stand-in back end for this app (not the real service), written from the app's callers:
 * webservice/WebService.java and the screens that read its answers, ZCapplianceApplication's
 * version post, DownloadService, and the org.apache.commons.wsclient helpers. Node.js 20, built-in
 * modules only. Seed records come from data.json; writes change the data held in memory while the
 * process runs (a restart gives the seed again). Listens on 127.0.0.1:80 (env PORT to change):
 *   POST /AppComm.asmx  SOAP 1.1, namespace http://service.example/: the method is the body's first
 *                       element (else the SOAPAction), its children are the parameters, the token is
 *                       Header/AppSoapHeader/TokenID. Answer: <MResponse><MResult>{"Ret":..,"Msg":..,
 *                       "Data":..}</MResult></MResponse>. Ret -2 = unknown token, -3 = member level
 *                       too low, -1 = other failure with Msg.
 *   POST /AppWebAPI/    release server: versionNum, systemType -> JSON of the latest version
 *   POST /gateway       WebserviceClient: wsRandom, wsRandomMd5 (md5 of wsRandom), wsName (AppComm),
 *                       wsMethod, arg0..argN -> JSON of the result's Data (keys as bean properties),
 *                       a plain value as text; failures answer HTTP 500 with the Msg
 *   POST /upload        FileUtil.upload: the raw file, header "ext" -> URL where it can be fetched
 *   POST /member        stand-in only, made by tests (never by the app): name (login name), days ->
 *                       that user becomes a paid member (Level 1) until today + days; answers the end date
 *   GET  /files/...     files of stubs/server/files (uploads land in files/upload)
 *   GET  /info/N.html   an information's page (its share link)
 * SMS is not rebuilt: each verification code is appended to outbox.txt as "date time phone code". */
'use strict';
const http = require('http'), fs = require('fs'), path = require('path'), crypto = require('crypto');
const DIR = __dirname, FILES = path.join(DIR, 'files'), OUTBOX = path.join(DIR, 'outbox.txt');
const HOST = 'http://service.example', PORT = +process.env.PORT || 80;
const S = JSON.parse(fs.readFileSync(path.join(DIR, 'data.json'), 'utf8'));

/* ---------- dates: seed dates are offsets from the start day ---------- */
const NOW = new Date(), pad = (n, w = 2) => String(n).padStart(w, '0');
const fmt = d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
const ymd = d => fmt(d).slice(0, 10);
const at = (days, hm = '00:00') => {
  const d = new Date(NOW); d.setDate(d.getDate() + days); d.setHours(+hm.slice(0, 2), +hm.slice(3, 5), 0, 0); return d;
};
const hoursAgo = h => new Date(NOW.getTime() - h * 3600e3);
// a day near today, kept inside the current month
const mday = (off, hm) => {
  const last = new Date(NOW.getFullYear(), NOW.getMonth() + 1, 0).getDate();
  return at(Math.min(Math.max(NOW.getDate() + off, 1), last) - NOW.getDate(), hm);
};
// "yyyy-MM-dd[ HH:mm[:ss]]", "yyyyMMdd", or ISO with a zone (ksoap2's MarshalDate); null if none
function parseDate(s) {
  if (!s) return null;
  if (/T.*(Z|[+-]\d\d:?\d\d)$/.test(s)) { const d = new Date(s); return isNaN(d) ? null : d; }
  const m = /^(\d{4})\D?(\d{1,2})\D?(\d{1,2})(?:\D+(\d{1,2}):(\d{2})(?::(\d{2}))?)?/.exec(s.trim());
  return m && new Date(+m[1], m[2] - 1, +m[3], +(m[4] || 0), +(m[5] || 0), +(m[6] || 0));
}

/* ---------- the data held while running ---------- */
let nextId = 1;
const id = () => nextId++;
const AREA = {};
for (const p of S.areas) {
  AREA[p.AreaID] = { name: p.AreaName, parent: p.AreaID };
  for (const c of p.ChildArea) AREA[c.AreaID] = { name: c.AreaName, parent: p.AreaID };
}
const areaName = a => (AREA[a] || {}).name || '';
const fill = (t, p) => t.replace(/\{(\w+)\}/g, (_, k) => p[k]);
const vars = p => ({ name: p.Name, org: p.Org, area: areaName(p.AreaID) });

const users = S.users.map(u => ({ ...u, Rule: { ...u.Rule }, Follows: new Set(u.Follows), Done: new Set(),
  StartDate: ymd(at(u.StartDays)), EndDate: ymd(at(u.EndDays)) }));
const tokens = new Map(), codes = new Map();

// information rows: each type spread over the last days, ids grow with time
const infos = [];
{
  const rows = [];
  S.infoTypes.forEach((t, ti) => { for (let r = 0; r < t.Count; r++) rows.push({ t, ti, r, key: (r + 0.5) / t.Count }); });
  rows.sort((a, b) => b.key - a.key);
  rows.forEach(({ t, ti, r }, i) => {
    const P = S.projects.length, p = S.projects[(r + ti) % P], kind = t.Kinds[r % t.Kinds.length];
    infos.push({ InfoID: i + 1, Code: t.Code, InfoType: kind, Project: p, AreaID: p.AreaID, SortID: p.SortID,
      InfoTitle: p.Name.replace(/项目$/, '').replace(kind.startsWith('采购') ? /采购$/ : /$^/, '') + kind + (r >= P ? `（第${Math.floor(r / P) + 1}批）` : ''),
      Time: hoursAgo((rows.length - i) * 3 - 1), Level: t.Code === '01' && r % 5 === 4 ? 1 : 0,
      Att: t.Code === '01' ? S.attachments : [] });
  });
  nextId = infos.length + 1;
}
const newest = list => [...list].sort((a, b) => b.Time - a.Time);
const messages = [];
newest(infos.filter(i => i.Code === '01')).slice(0, S.messageCounts.length).forEach((info, k) => {
  for (let n = 0; n < S.messageCounts[k]; n++) messages.push({ MessageID: id(), InfoID: info.InfoID, UserID: 1 + n % 2,
    Content: S.messageText[n % S.messageText.length], Time: new Date(info.Time.getTime() + (n + 1) * 6e4), IsAnonymous: n % 3 === 2 });
});

// project points: the projects in three rounds; calendars, bid catalogues
const points = [], calendar = [], catalogs = [];
for (let k = 0; k < S.projects.length * 3; k++) {
  const p = S.projects[k % S.projects.length], round = Math.floor(k / S.projects.length);
  points.push({ PointID: k + 1, Project: p, AreaID: p.AreaID, Time: hoursAgo((S.projects.length * 3 - k) * 7),
    Name: round ? p.Name.replace(/项目$/, `（${round + 1}期）项目`) : p.Name });
}
points.forEach((pt, k) => {
  if (k < 6) for (const c of S.pointCalendar) {
    const shift = k % 4 - 1, info = infos.find(i => i.Project === pt.Project);
    calendar.push({ EventID: id(), PointID: pt.PointID, Content: c.Content, Begin: mday(c.Begin + shift, c.At),
      End: mday(c.End + shift, c.Until), WebUrl: c.Web ? `${HOST}/info/${info.InfoID}.html` : '' });
  }
  const n = k === points.length - 1 ? 25 : 5 + k % 3;
  for (let i = 0; i < n; i++) {
    const it = S.catalogItems[i % S.catalogItems.length], v = Math.floor(i / S.catalogItems.length);
    catalogs.push({ ...it, CatalogID: id(), PointID: pt.PointID, CatalogCode: `${pad(pt.PointID, 3)}-${pad(i + 1, 3)}`,
      CatalogSpec: it.CatalogSpec + (v ? `（型号${v + 1}）` : '') });
  }
});

// my events (custom and system) and alerts
const events = [], alerts = [];
const addAlert = (u, ev, type, time, content) =>
  alerts.push({ AlertID: id(), UserID: u, EventID: ev, EventType: type, Time: time, Content: content, AlertType: type === '系统事件' ? '系统提醒' : '个人提醒' });
for (const e of S.customEvents) {
  const ev = { EventID: id(), UserID: e.UserID, EventType: e.EventType, Content: e.Content, End: mday(e.Day, e.At) };
  events.push(ev);
  if (e.Alert) addAlert(e.UserID, ev.EventID, e.EventType, mday(e.Day, e.Alert), e.Content);
}
for (const a of S.calendarAlerts) {
  const c = calendar[a.Calendar - 1], t = new Date(c.End);
  t.setHours(+a.Alert.slice(0, 2), +a.Alert.slice(3, 5));
  addAlert(a.UserID, c.EventID, '日历事件', t, a.Content);
}

// forum
const topics = [], replies = [];
for (const t of S.topics) {
  const tp = { TopicID: id(), UserID: t.UserID, Title: t.Title, Content: t.Content, Time: at(t.Days, '09:00') };
  topics.push(tp);
  t.Replies.forEach(([u, c], n) => replies.push({ ReplyID: id(), TopicID: tp.TopicID, UserID: u, Content: c, Time: at(t.Days, `1${n}:00`) }));
}

// data assistant datasets
const cities = Object.keys(AREA).filter(a => AREA[a].parent !== a || !S.areas.find(p => p.AreaID === a).ChildArea.length);
const prices = [];
for (const pr of S.priceProducts) for (const spec of pr.Specs) cities.forEach(a => {
  const n = prices.length, type = 1 + n % 3;
  prices.push({ BidId: id(), BidProductName: pr.Name, BidOutlookc: spec, AreaID: a, ProjectType: String(type),
    sccompany: S.makers[n % S.makers.length], BidCompanyName: S.bidders[n % S.bidders.length],
    BidPrice: (pr.Price * (1 + (n % 5) * 0.04)).toFixed(2), CreateTime: at(-1 - n, '10:00'),
    ProjectName: `${areaName(a)}${['', '药品耗材招标', '挂网', '议价'][type]}采购项目` });
});
const hospitals = S.hospitals.map(([a, name, lv, hier, beds], i) => ({ AreaID: a, HName: name, Level: lv, Hierarchy: hier,
  HBedCount: beds, HAddress: `${areaName(a)}健康路${i + 1}号`, HTel: `0${25 + i}-6000${pad(i + 1, 4)}`, code: `H${a}${pad(i + 1, 3)}` }));
const agencies = S.agencies.map(([a, firm, cert, range], i) => ({ AreaID: a, FirmName: firm, CertificateNumber: cert,
  OperateRange: range, RegisterAddress: `${areaName(a)}示例大道${i + 1}号`, PermissionDeadlineEndDate: ymd(at(365 + i * 40)) }));
const charges = [];
S.chargeAreas.forEach((a, j) => S.charges.forEach(([code, name, inner, out, unit, price, type, finance]) => charges.push({
  AreaID: a, countryCode: code, proName: name, proConnatation: inner, outContent: out, unit, price: (price * (1 + j * 0.1)).toFixed(2),
  proType: type, financeType: finance, seconeType: type.replace(/类$/, ''), thirdtype: '', fourthtype: '', remark: '',
  shuoming: `${areaName(a)}执行价格`, projectremark: '', publishdate: ymd(at(-30 - j)) })));

/* ---------- answers ---------- */
const txt = v => v == null ? '' : Array.isArray(v) ? v.map(txt) : v instanceof Date ? fmt(v)
  : typeof v === 'object' ? Object.fromEntries(Object.entries(v).map(([k, x]) => [k, txt(x)])) : String(v);
const ok = (data, msg = '') => ({ Ret: 1, Msg: msg, Data: data == null ? '' : txt(data) });
const fail = (msg, ret = -1) => ({ Ret: ret, Msg: msg, Data: '' });
const MEMBER = '会员权限不足，请提升会员级别', int = v => parseInt(v, 10) || 0;
const paid = u => u.Level >= 1 && u.EndDate >= ymd(NOW);
const level = u => (u && paid(u) ? u.Level : 0);
const words = s => String(s || '').split(/[|,，\s]+/).filter(Boolean);
const hit = (text, ws) => !ws.length || ws.some(w => String(text).toLowerCase().includes(w.toLowerCase()));
const inAreas = (a, ids) => !ids.length || ids.some(x => x === a || (AREA[a] && AREA[a].parent === x));
const inDays = (d, b, e) => (!b || ymd(d) >= ymd(b)) && (!e || ymd(d) <= ymd(e));
const userName = uid => (users.find(u => u.UserID === uid) || {}).UserName || '';
// list pages: CurrentPageIndex from 1; an empty later page is an error
function page(rows, idx, size, none = null) {
  idx = Math.max(int(idx), 1); size = int(size) || 20;
  const out = rows.slice((idx - 1) * size, idx * size);
  return out.length ? ok(out) : idx > 1 ? fail('没有更多数据') : none ? fail(none) : ok([]);
}
// cursor pages: Operate 0 first page, 1 the rows after row StartIndex, 2 the rows before it
function cursor(rows, key, start, num, op) {
  start = int(start); num = int(num) || 20; op = int(op);
  const desc = rows.length > 1 && rows[0][key] > rows[rows.length - 1][key];
  const above = r => (desc ? r[key] > start : r[key] < start);
  const out = op === 1 ? rows.filter(r => !above(r) && r[key] !== start).slice(0, num)
    : op === 2 ? rows.filter(above).slice(-num) : rows.slice(0, num);
  return out.length || op === 0 ? ok(out) : fail(op === 1 ? '没有更多数据' : '没有新数据');
}
const infoRow = i => ({ InfoID: i.InfoID, InfoTitle: i.InfoTitle, InfoType: i.InfoType, InfoTime: i.Time,
  InfoAreaName: areaName(i.AreaID), InfoTypeCode: i.Code });
const aboutRow = i => ({ InfoID: i.InfoID, InfoType: i.InfoType, InfoTitle: i.InfoTitle, InfoTime: i.Time });
const pointRow = u => p => ({ InfoID: p.PointID, InfoTitle: p.Name, InfoTime: p.Time, InfoAreaName: areaName(p.AreaID),
  InfoType: u.Follows.has(p.PointID) ? '已关注' : '未关注' });
const findInfo = n => infos.find(i => i.InfoID === int(n));
const findPoint = n => points.find(p => p.PointID === int(n));
const infoHtml = i => `<h3>${i.InfoTitle}</h3>` + S.infoText.map(t => fill(t, vars(i.Project))).join('')
  + (i.Code === '01' ? `<p><img src="${HOST}${S.images[i.InfoID % S.images.length]}"/></p>` : '');
const verCmp = (a, b) => { const x = String(a).split('.'), y = String(b).split('.');
  for (let i = 0; i < Math.max(x.length, y.length); i++) { const d = int(x[i]) - int(y[i]); if (d) return d; } return 0; };
function newerThan(v) {
  const newer = S.versions.filter(x => verCmp(x.VersionName, v || '0') > 0), last = S.versions[S.versions.length - 1];
  return newer.length ? { last, mandatory: newer.some(x => x.Mandatory) } : null;
}
function newToken(u) { const t = crypto.randomBytes(16).toString('hex'); tokens.set(t, u.UserID); return t; }
function eventRow(u, ev, cal) {
  const al = alerts.find(a => a.UserID === u.UserID && a.EventID === ev.EventID), pt = cal && findPoint(ev.PointID);
  return { EventID: ev.EventID, EventType: cal ? '日历事件' : ev.EventType, EventContent: ev.Content, EventEndDate: ev.End,
    EventProjectName: pt ? pt.Name : '', ProjectID: pt ? pt.PointID : 0, PointID: pt ? pt.PointID : 0,
    IsAlert: !!al, AlertType: al ? al.AlertType : '', AlertID: al ? al.AlertID : 0,
    IsMy: !!pt && u.Follows.has(pt.PointID), IsDo: u.Done.has(ev.EventID) };
}

/* ---------- the SOAP methods (parameter names in WebService.java's order) ---------- */
const M = {};
const def = (name, params, opts, f) => { M[name] = { params: params ? params.split(' ') : [], ...opts, f }; };
const PUB = { pub: true }, PAID = { lv: 1 }, USER = {};

def('Login', 'UserLoginName UserPassword DevidCode', PUB, a => {
  const u = users.find(x => x.UserLoginName === a.UserLoginName);
  if (!a.UserLoginName || !a.UserPassword) return fail('请输入用户名和密码');
  if (!u || u.Password !== a.UserPassword) return fail('用户名或密码错误');
  u.DevidCode = a.DevidCode;
  return ok(newToken(u), '登录成功');
});
def('RegGetIdentifyingCode', 'phone DevidCode', PUB, a => {
  if (!/^1\d{10}$/.test(a.phone || '')) return fail('请输入正确的手机号码');
  const old = codes.get(a.phone), code = String(crypto.randomInt(100000, 1000000));
  codes.set(a.phone, { code, time: Date.now() });
  fs.appendFileSync(OUTBOX, `${fmt(new Date())} ${a.phone} ${code}\n`);
  return old && Date.now() - old.time < 30 * 6e4 ? { Ret: 2, Msg: '验证码已重新发送', Data: '' } : ok(null, '验证码已发送');
});
def('CheckGetIdentifyingCode', 'Phone IdentifyingCode DevidCode', PUB, a => {
  const c = codes.get(a.Phone);
  if (!c || Date.now() - c.time > 30 * 6e4) return fail('请先获取验证码');
  if (c.code !== String(a.IdentifyingCode || '').trim()) return fail('验证码错误');
  codes.delete(a.Phone);
  let u = users.find(x => x.Phone === a.Phone);
  if (!u) users.push(u = { UserID: users.reduce((m, x) => Math.max(m, x.UserID), 0) + 1, UserLoginName: a.Phone, Password: '',
    Phone: a.Phone, UserName: '', OrgName: '', Sex: '', RoleNames: '普通用户', LimitAreas: '', IsMain: '是', Level: 0,
    StartDate: ymd(NOW), EndDate: ymd(at(30)), IsAlertNotice: true, IsAlertRss: true, IsAlertEvent: true,
    Rule: { InfoAreas: '', InfoTypes: '', InfoSorts: '' }, Follows: new Set(), Done: new Set() });
  return ok(newToken(u), '验证成功');
});
def('ResetPassword', 'Tel Password', USER, (a, u) => {
  if (a.Tel !== u.Phone) return fail('手机号码与验证的号码不一致');
  if (String(a.Password || '').length < 6) return fail('密码不能少于6位');
  u.Password = a.Password;
  return ok(null, '密码设置成功');
});
def('UpdateUserInfo', 'UserLoginName UserName OrgName', USER, (a, u) => {
  if (!a.UserLoginName || !a.UserName || !a.OrgName) return fail('请填写完整的用户信息');
  if (users.some(x => x !== u && x.UserLoginName === a.UserLoginName)) return fail('该登录账号已存在');
  Object.assign(u, { UserLoginName: a.UserLoginName, UserName: a.UserName, OrgName: a.OrgName });
  return ok(null, '保存成功');
});
def('UserInfoGet', '', USER, (a, u) => ok({ UserLoginName: u.UserLoginName, UserName: u.UserName, StartDate: u.StartDate,
  EndDate: u.EndDate, IsMain: u.IsMain, IsPayUser: paid(u) ? '是' : '否', OrgName: u.OrgName, Sex: u.Sex, RoleNames: u.RoleNames,
  LimitAreas: u.LimitAreas, IsAlertNotice: u.IsAlertNotice, IsAlertRss: u.IsAlertRss, IsAlertEvent: u.IsAlertEvent }));
def('PushSetting', 'IsAlertNotice IsAlertRss IsAlertEvent', USER, (a, u) => {
  for (const k of ['IsAlertNotice', 'IsAlertRss', 'IsAlertEvent']) {
    if (!/^(true|false)$/.test(a[k] || '')) return fail('推送设置参数错误');
    u[k] = a[k] === 'true';
  }
  return ok(null, '设置成功');
});
def('UserInfoBindGeTui', 'GeTuiID', USER, (a, u) => { if (!a.GeTuiID) return fail('缺少ClientID'); u.GeTuiID = a.GeTuiID; return ok(null, '绑定成功'); });
def('CheckVersion', 'VersionCode', PUB, a => {
  const n = newerThan(a.VersionCode);
  return n ? { Ret: n.mandatory ? 1 : 2, Msg: `发现新版本${n.last.VersionName}`, Data: HOST + n.last.Url } : fail('当前版本已经最新');
});

def('AreaGet', '', PUB, () => ok(S.areas.map(p => ({ AreaID: p.AreaID, AreaName: p.AreaName, AreaNameJC: p.AreaNameJC,
  ChildArea: p.ChildArea.length ? p.ChildArea : [{ AreaID: p.AreaID, AreaName: p.AreaName, AreaNameJC: p.AreaNameJC }] }))));
def('RssGetInfoSortList', '', PUB, () => ok(S.sorts));
def('RssGetRule', '', USER, (a, u) => ok(u.Rule));
def('RssSetRule', 'InfoAreaS InfoSorts InfoTypeS', USER, (a, u) => {
  const ar = words(a.InfoAreaS), so = words(a.InfoSorts), ty = words(a.InfoTypeS);
  const bad = ar.find(x => !AREA[x]) || so.find(x => !S.sorts.some(s => s.SortID === x)) || ty.find(x => !S.infoTypes.some(t => t.Code === x));
  if (bad) return fail(`未知的订阅条件：${bad}`);
  u.Rule = { InfoAreas: ar.join('|'), InfoTypes: ty.join('|'), InfoSorts: so.join('|') };
  return ok(null, '定制成功');
});
def('RssGetList', 'KeyWord CurrentPageIndex PageSize', USER, (a, u) => {
  const ar = words(u.Rule.InfoAreas), ty = words(u.Rule.InfoTypes), so = words(u.Rule.InfoSorts), kw = words(a.KeyWord);
  if (!ar.length && !ty.length && !so.length) return fail('未设置订阅规则');
  const rows = newest(infos).filter(i => (!ty.length || ty.includes(i.Code)) && (!so.length || so.includes(i.SortID))
    && inAreas(i.AreaID, ar) && hit(i.InfoTitle, kw));
  return page(rows.map(infoRow), a.CurrentPageIndex, a.PageSize, '没有数据');
});

def('InfoGetList', 'InfoType StartIndex Num Operate', USER, a => {
  if (!S.infoTypes.some(t => t.Code === a.InfoType)) return fail('未知的资讯类型');
  return cursor(newest(infos).filter(i => i.Code === a.InfoType).map(infoRow), 'InfoID', a.StartIndex, a.Num, a.Operate);
});
def('InfoGetSearchList', 'InfoType AreaIDList BeginDate EndDate Keyword CurrentPageIndex PageSize', USER, a => {
  const ty = words(a.InfoType), ar = words(a.AreaIDList), kw = words(a.Keyword), b = parseDate(a.BeginDate), e = parseDate(a.EndDate);
  const rows = newest(infos).filter(i => (!ty.length || ty.includes(i.Code)) && inAreas(i.AreaID, ar) && inDays(i.Time, b, e) && hit(i.InfoTitle, kw));
  return page(rows.map(infoRow), a.CurrentPageIndex, a.PageSize);
});
def('InfoGetDetail', 'InfoType InfoID', USER, (a, u) => {
  const i = findInfo(a.InfoID);
  if (!i || (a.InfoType === '01') !== (i.Code === '01')) return fail('该资讯不存在');
  if (level(u) < i.Level) return fail(MEMBER, -3);
  return ok({ InfoID: i.InfoID, InfoTitle: i.InfoTitle, InfoType: i.InfoType, InfoTime: i.Time, InfoAreaName: areaName(i.AreaID),
    InfoUrl: `${HOST}/info/${i.InfoID}.html`, InfoContent: infoHtml(i),
    InfoAtt: i.Att.length ? i.Att.map(t => ({ AttTitle: t.AttTitle, AttPath: HOST + t.AttPath, AttachType: t.AttachType,
      AttIsCanDownload: level(u) >= t.Level })) : '' });
});
def('InfoGetAboutList', 'InfoID', USER, a => {
  const i = findInfo(a.InfoID);
  return i ? ok(newest(infos).filter(x => x.Project === i.Project && x !== i).slice(0, 10).map(aboutRow)) : fail('该资讯不存在');
});
def('InfoMessageGetList', 'InfoType InfoID StartIndex Num Operate', USER, a => {
  if (!findInfo(a.InfoID)) return fail('该资讯不存在');
  const rows = newest(messages.filter(m => m.InfoID === int(a.InfoID))).map(m => ({ MessageID: m.MessageID,
    MessageContent: m.Content, MessageTime: m.Time, IsAnonymous: m.IsAnonymous, MessageUserName: userName(m.UserID) }));
  return cursor(rows, 'MessageID', a.StartIndex, a.Num, a.Operate);
});
def('InfoMessageSubmit', 'InfoID InfoType MessageContent IsAnonymous', USER, (a, u) => {
  if (!findInfo(a.InfoID)) return fail('该资讯不存在');
  if (!String(a.MessageContent || '').trim()) return fail('请输入留言内容');
  messages.push({ MessageID: id(), InfoID: int(a.InfoID), UserID: u.UserID, Content: a.MessageContent, Time: new Date(), IsAnonymous: a.IsAnonymous === 'true' });
  return ok(null, '留言成功');
});

def('ProjectPointGetList', 'StartIndex Num Operate', USER, (a, u) => cursor(newest(points).map(pointRow(u)), 'InfoID', a.StartIndex, a.Num, a.Operate));
def('ProjectPointGetSearchList', 'Keyword StartIndex Num Operate', USER, (a, u) => {
  const kw = words(a.Keyword);
  return cursor(newest(points).filter(p => hit(p.Name + areaName(p.AreaID), kw)).map(pointRow(u)), 'InfoID', a.StartIndex, a.Num, a.Operate);
});
def('ProjectPointSubmit', 'PointID Operate', USER, (a, u) => {
  const p = findPoint(a.PointID);
  if (!p) return fail('该项目不存在');
  if (a.Operate === '关注') { if (u.Follows.has(p.PointID)) return fail('已关注该项目'); u.Follows.add(p.PointID); return ok(null, '关注成功'); }
  if (a.Operate === '取消') { if (!u.Follows.delete(p.PointID)) return fail('未关注该项目'); return ok(null, '已取消关注'); }
  return fail('未知的操作');
});
def('ProjectPointGetDetail', 'PointID', PAID, a => {
  const p = findPoint(a.PointID);
  return p ? ok(Object.fromEntries(Object.entries(S.pointDetail).map(([k, t]) => [k, fill(t, vars({ ...p.Project, Name: p.Name }))]))) : fail('该项目不存在');
});
def('ProjectPointGetHistory', 'PointID', PAID, a => {
  const p = findPoint(a.PointID);
  return p ? ok(newest(infos).filter(i => i.InfoType === '中标公告' && i.SortID === p.Project.SortID).map(i => ({ InfoTitle: i.InfoTitle, InfoTime: i.Time })))
    : fail('该项目不存在');
});
def('ProjectPointGetCalendar', 'PointID', USER, a => {
  const p = findPoint(a.PointID);
  return p ? ok(calendar.filter(c => c.PointID === p.PointID).map(c => ({ BeginTime: c.Begin, EndTime: c.End, Content: c.Content, WebUrl: c.WebUrl })))
    : fail('该项目不存在');
});
def('ProjectPointGetBidCatalog', 'PointID CatalogCode CatalogName CatalogType StartIndex Num Operate', PAID, a => {
  const p = findPoint(a.PointID);
  if (!p) return fail('该项目不存在');
  const c = words(a.CatalogCode), n = words(a.CatalogName), t = words(a.CatalogType);
  const rows = catalogs.filter(r => r.PointID === p.PointID && hit(r.CatalogCode, c) && hit(r.CatalogName, n) && hit(r.CatalogType, t))
    .map(({ PointID, ...r }) => r);
  return cursor(rows, 'CatalogID', a.StartIndex, a.Num, a.Operate);
});
def('ProjectPointGetAboutList', 'PointID', USER, a => {
  const p = findPoint(a.PointID);
  return p ? ok(newest(infos).filter(i => i.Project === p.Project).slice(0, 10).map(aboutRow)) : fail('该项目不存在');
});

def('DataGetPriceList', 'AreaNames BidProductName ScCompanyName BidCompanyName ProjectType Outlookc StartTime EndTime OrderBy CurrentPageIndex PageSize', PAID, a => {
  const ar = words(a.AreaNames), pn = words(a.BidProductName), sc = words(a.ScCompanyName), bc = words(a.BidCompanyName),
    ty = words(a.ProjectType), sp = words(a.Outlookc), b = parseDate(a.StartTime), e = parseDate(a.EndTime);
  const rows = prices.filter(r => inAreas(r.AreaID, ar) && hit(r.BidProductName, pn) && hit(r.sccompany, sc) && hit(r.BidCompanyName, bc)
    && (!ty.length || ty.includes(r.ProjectType)) && hit(r.BidOutlookc, sp) && inDays(r.CreateTime, b, e));
  const [col, dir] = String(a.OrderBy || 'createtime asc').split(/\s+/), key = Object.keys(rows[0] || {}).find(k => k.toLowerCase() === col.toLowerCase());
  if (key) rows.sort((x, y) => (key === 'BidPrice' ? x[key] - y[key] : x[key] < y[key] ? -1 : x[key] > y[key] ? 1 : 0) * (/desc/i.test(dir) ? -1 : 1));
  return page(rows.map(r => ({ BidId: r.BidId, BidProductName: r.BidProductName, ProjectName: r.ProjectName, BidOutlookc: r.BidOutlookc,
    sccompany: r.sccompany, BidCompanyName: r.BidCompanyName, BidPrice: r.BidPrice, AreaName: areaName(r.AreaID) })), a.CurrentPageIndex, a.PageSize);
});
// read by a caller that cuts the last two characters and appends }"}: the answer ends with a member whose value is ""
def('DataGetPriceDetail', 'BidID', { lv: 1, tail: true }, a => {
  const r = prices.find(x => x.BidId === int(a.BidID));
  return r ? ok({ 产品名称: r.BidProductName, 规格型号: r.BidOutlookc, 生产企业: r.sccompany, 投标企业: r.BidCompanyName, 中标价格: r.BidPrice,
    项目名称: r.ProjectName, 所属地区: areaName(r.AreaID), 项目类型: ['', '招标', '挂网', '议价'][r.ProjectType], 公布日期: ymd(r.CreateTime) }) : fail('该报价不存在');
});
def('DataGetCatalogList', 'CatalogType CatalogName CatalogSpec AreaName CurrentPageIndex PageSize', PAID, a => {
  const t = words(a.CatalogType), n = words(a.CatalogName), s = words(a.CatalogSpec), ar = words(a.AreaName);
  const rows = catalogs.map(r => ({ r, p: findPoint(r.PointID) })).filter(({ r, p }) => hit(r.CatalogType, t) && hit(r.CatalogName, n)
    && hit(r.CatalogSpec, s) && inAreas(p.AreaID, ar)).map(({ r, p }) => ({ ProjectName: p.Name, CatalogType: r.CatalogType,
    CatalogName: r.CatalogName, CatalogSpec: r.CatalogSpec, CatalogUnit: r.CatalogUnit, AreaName: areaName(p.AreaID), CatalogDesc: r.CatalogDesc }));
  return page(rows, a.CurrentPageIndex, a.PageSize);
});
def('DataGetHospitalList', 'HName HLevel Hierarchy AreaName CurrentPageIndex PageSize', PAID, a => {
  const n = words(a.HName), lv = words(a.HLevel), hi = words(a.Hierarchy), ar = words(a.AreaName);
  const rows = hospitals.filter(h => hit(h.HName, n) && (!lv.length || lv.includes(h.Level)) && (!hi.length || hi.includes(h.Hierarchy)) && inAreas(h.AreaID, ar))
    .map(h => ({ areaname: areaName(h.AreaID), HName: h.HName, HLevel: h.Level + h.Hierarchy, HAddress: h.HAddress, HTel: h.HTel, HBedCount: h.HBedCount, code: h.code }));
  return page(rows, a.CurrentPageIndex, a.PageSize);
});
def('DataGetCompanyAgencyList', 'FirmName OperateRange CertificateNumber AreaName CurrentPageIndex PageSize', PAID, a => {
  const f = words(a.FirmName), o = words(a.OperateRange), c = words(a.CertificateNumber), ar = words(a.AreaName);
  const rows = agencies.filter(g => hit(g.FirmName, f) && hit(g.OperateRange, o) && hit(g.CertificateNumber, c) && inAreas(g.AreaID, ar))
    .map(({ AreaID, ...g }) => ({ AreaName: areaName(AreaID), ...g }));
  return page(rows, a.CurrentPageIndex, a.PageSize);
});
def('DataGetHospitalPriceList', 'countryCode proName proConnatation outContent AreaName CurrentPageIndex PageSize', PAID, a => {
  const c = words(a.countryCode), n = words(a.proName), i = words(a.proConnatation), o = words(a.outContent), ar = words(a.AreaName);
  const rows = charges.filter(r => hit(r.countryCode, c) && hit(r.proName, n) && hit(r.proConnatation, i) && hit(r.outContent, o) && inAreas(r.AreaID, ar))
    .map(({ AreaID, ...r }) => ({ AreaName: areaName(AreaID), ...r }));
  return page(rows, a.CurrentPageIndex, a.PageSize);
});

def('MyGetEventList', 'CurrentDate', USER, (a, u) => {
  const d = parseDate(a.CurrentDate);
  if (!d) return fail('日期格式错误');
  const rows = calendar.filter(c => inDays(d, c.Begin, c.End)).map(c => eventRow(u, c, true))
    .concat(events.filter(e => e.UserID === u.UserID && ymd(e.End) === ymd(d)).map(e => eventRow(u, e, false)));
  rows.sort((x, y) => ((x.ProjectID || 1e9) - (y.ProjectID || 1e9)) || (x.EventEndDate - y.EventEndDate));
  return ok(rows);
});
def('MyGetAlertList', 'BeginDate EndDate', USER, (a, u) => {
  const b = parseDate(a.BeginDate), e = parseDate(a.EndDate), n = {};
  for (const al of alerts) if (al.UserID === u.UserID && inDays(al.Time, b, e)) n[ymd(al.Time)] = (n[ymd(al.Time)] || 0) + 1;
  return ok(Object.keys(n).sort().map(k => ({ AlertDate: k, AlertNum: n[k] })));
});
def('MyAddAlert', 'AlertTime AlertContent EventType EventID', USER, (a, u) => {
  const t = parseDate(a.AlertTime), content = String(a.AlertContent || '').trim();
  if (!t) return fail('提醒时间格式错误');
  if (!content) return fail('请输入提醒内容');
  if (a.EventType === '自定义事件' && !int(a.EventID)) {
    const ev = { EventID: id(), UserID: u.UserID, EventType: '自定义事件', Content: content, End: t };
    events.push(ev); addAlert(u.UserID, ev.EventID, ev.EventType, t, content);
    return ok(null, '提醒添加成功');
  }
  const ev = calendar.find(c => c.EventID === int(a.EventID)) || events.find(e => e.EventID === int(a.EventID) && e.UserID === u.UserID);
  if (!ev) return fail('该事件不存在');
  if (alerts.some(x => x.UserID === u.UserID && x.EventID === ev.EventID)) return fail('该事件已设置提醒');
  if (t > ev.End) return fail('提醒时间不能在截止时间之后');
  addAlert(u.UserID, ev.EventID, ev.EventType || '日历事件', t, content);
  return ok(null, '提醒设置成功');
});
def('MyDeleteAlert', 'AlertID', USER, (a, u) => {
  const i = alerts.findIndex(x => x.AlertID === int(a.AlertID) && x.UserID === u.UserID);
  if (i < 0) return fail('该提醒不存在');
  if (alerts[i].AlertType === '系统提醒') return fail('系统提醒不能删除');
  alerts.splice(i, 1);
  return ok(null, '提醒已删除');
});
def('MyEventDo', 'EventID', USER, (a, u) => {
  const c = calendar.find(x => x.EventID === int(a.EventID));
  if (!c) return fail('该事件不存在');
  if (u.Done.delete(c.EventID)) return ok(null, '已取消完成');
  u.Done.add(c.EventID);
  return ok(null, '事件已完成');
});

def('BBSGetTopicList', 'Keyword TopicType CurrentPageIndex PageSize', USER, (a, u) => {
  const kw = words(a.Keyword);
  const rows = newest(topics).filter(t => (int(a.TopicType) !== 1 || t.UserID === u.UserID) && hit(t.Title + t.Content, kw))
    .map(t => ({ TopicID: t.TopicID, TopicTitle: t.Title, TopicUserName: userName(t.UserID), TopicNum: replies.filter(r => r.TopicID === t.TopicID).length,
      TopicTime: t.Time, IsMyTopic: t.UserID === u.UserID, TopicContent: t.Content }));
  return page(rows, a.CurrentPageIndex, a.PageSize);
});
def('BBSSubmitTopic', 'TopicTitle TopicContent', USER, (a, u) => {
  if (!String(a.TopicTitle || '').trim() || !String(a.TopicContent || '').trim()) return fail('请输入话题标题和内容');
  topics.push({ TopicID: id(), UserID: u.UserID, Title: a.TopicTitle, Content: a.TopicContent, Time: new Date() });
  return ok(null, '发布成功');
});
def('BBSDeleteTopic', 'TopicID', USER, (a, u) => {
  const i = topics.findIndex(t => t.TopicID === int(a.TopicID));
  if (i < 0) return fail('该话题不存在');
  if (topics[i].UserID !== u.UserID) return fail('只能删除自己发布的话题');
  const [t] = topics.splice(i, 1);
  for (let j = replies.length - 1; j >= 0; j--) if (replies[j].TopicID === t.TopicID) replies.splice(j, 1);
  return ok(null, '删除成功');
});
def('BBSGetReplyList', 'TopicID CurrentPageIndex PageSize', USER, (a, u) => {
  if (!topics.some(t => t.TopicID === int(a.TopicID))) return fail('该话题不存在');
  return page(replies.filter(r => r.TopicID === int(a.TopicID)).map(r => ({ ReplyID: r.ReplyID, ReplyUserName: userName(r.UserID),
    ReplyContent: r.Content, ReplyTime: r.Time, IsMyReply: r.UserID === u.UserID })), a.CurrentPageIndex, a.PageSize);
});
def('BBSSubmitReply', 'TopicID ReplyContent', USER, (a, u) => {
  if (!topics.some(t => t.TopicID === int(a.TopicID))) return fail('该话题不存在');
  if (!String(a.ReplyContent || '').trim()) return fail('评论内容不能为空');
  replies.push({ ReplyID: id(), TopicID: int(a.TopicID), UserID: u.UserID, Content: a.ReplyContent, Time: new Date() });
  return ok(null, '评论成功');
});
def('BBSDeleteReply', 'ReplyID', USER, (a, u) => {
  const i = replies.findIndex(r => r.ReplyID === int(a.ReplyID));
  if (i < 0) return fail('该评论不存在');
  if (replies[i].UserID !== u.UserID) return fail('只能删除自己的评论');
  replies.splice(i, 1);
  return ok(null, '删除成功');
});

function call(name, a, token) {
  const m = M[name], u = users.find(x => x.UserID === tokens.get(token));
  if (!m) return fail(`未知的方法：${name}`);
  if (!m.pub && !u) return fail('登录已失效，请重新登录', -2);
  if (m.lv && level(u) < m.lv) return fail(MEMBER, -3);
  try { return m.f(a, u); } catch (e) { console.error(e); return fail('服务器错误：' + e.message); }
}
// Ret first, as a bare number, so the raw text holds "Ret":-2, / "Ret":-3,
const json = (r, tail) => JSON.stringify(tail && r.Ret === 1 ? { Ret: r.Ret, Data: r.Data, Msg: '' } : { Ret: r.Ret, Msg: r.Msg, Data: r.Data });

/* ---------- HTTP ---------- */
const esc = s => s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
const unesc = s => s.replace(/&(lt|gt|amp|quot|apos|#x[0-9a-f]+|#\d+);/gi, (_, e) => ({ lt: '<', gt: '>', amp: '&', quot: '"', apos: "'" })[e.toLowerCase()]
  || String.fromCodePoint(/^#x/i.test(e) ? parseInt(e.slice(2), 16) : +e.slice(1)));
// a small tolerant XML reader: elements by local name (prefixes dropped), attributes, text
function parseXml(s) {
  const root = { name: '', kids: [], text: '', attrs: {} }, stack = [root];
  const re = /<!\[CDATA\[([\s\S]*?)\]\]>|<!--[\s\S]*?-->|<[?!][^>]*>|<\/[^>]*>|<([^\s/>]+)((?:\s+[^\s=/>]+\s*=\s*(?:"[^"]*"|'[^']*'))*)\s*(\/?)>|([^<]+)/g;
  for (let m; (m = re.exec(s));) {
    const top = stack[stack.length - 1];
    if (m[1] != null) top.text += m[1];
    else if (m[2]) {
      const el = { name: m[2].replace(/^.*:/, ''), kids: [], text: '', attrs: {} };
      m[3].replace(/([^\s=]+)\s*=\s*(?:"([^"]*)"|'([^']*)')/g, (_, k, v1, v2) => { el.attrs[k.replace(/^.*:/, '')] = unesc(v1 ?? v2); });
      top.kids.push(el);
      if (!m[4]) stack.push(el);
    } else if (m[5] != null) top.text += unesc(m[5]);
    else if (m[0].startsWith('</') && stack.length > 1) stack.pop();
  }
  return root;
}
const kid = (el, name) => el && el.kids.find(k => k.name === name);

function soap(req, res, body) {
  const env = kid(parseXml(body.toString('utf8')), 'Envelope'), mel = (kid(env, 'Body') || { kids: [] }).kids[0];
  const action = String(req.headers.soapaction || '').replace(/"/g, '').split('/').pop();
  const name = mel ? mel.name : action, a = {};
  if (!name) return send(res, 500, 'text/xml; charset=utf-8', '<soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>no method</faultstring></soap:Fault></soap:Body></soap:Envelope>');
  for (const k of mel ? mel.kids : []) a[k.name] = k.attrs.nil === 'true' || k.attrs.null === 'true' ? null : k.text;
  const tok = kid(kid(kid(env, 'Header'), 'AppSoapHeader'), 'TokenID'), r = call(name, a, tok && tok.text.trim());
  console.log(`${fmt(new Date())} ${name} ${JSON.stringify(a)} -> ${r.Ret} ${r.Msg}`);
  send(res, 200, 'text/xml; charset=utf-8', '<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/" '
    + 'xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema"><soap:Body>'
    + `<${name}Response xmlns="http://service.example/"><${name}Result>${esc(json(r, M[name] && M[name].tail))}</${name}Result></${name}Response></soap:Body></soap:Envelope>`);
}
// form fields: urlencoded or multipart body, plus the query
function form(req, body) {
  const out = {}, s = body.toString('utf8'), b = /boundary=(?:"([^"]+)"|([^;]+))/.exec(req.headers['content-type'] || '');
  if (b) for (const part of s.split('--' + (b[1] || b[2]))) { const m = /name="([^"]*)"[^]*?\r?\n\r?\n([^]*?)(?:\r\n)?$/.exec(part); if (m) out[m[1]] = m[2]; }
  else new URLSearchParams(s).forEach((v, k) => { out[k] = v; });
  new URL(req.url, HOST).searchParams.forEach((v, k) => { if (!(k in out)) out[k] = v; });
  return out;
}
function release(req, res, body) {
  const f = form(req, body), n = f.systemType === '0' || f.systemType == null ? newerThan(f.versionNum) : null, last = S.versions[S.versions.length - 1];
  send(res, 200, 'application/json; charset=utf-8', JSON.stringify({ VersionNum: last.VersionName, SystemType: '0', IsUpdate: !!n,
    IsForce: !!(n && n.mandatory), Url: HOST + last.Url, Note: last.Note || '', PublishDate: ymd(at(last.Days)) }));
  console.log(`${fmt(new Date())} release ${JSON.stringify(f)} -> ${n ? 'update' : 'latest'}`);
}
// WebserviceClient posts the fields form-encoded (URLEncoder, UTF-8)
let gatewayToken = null;
const beanKeys = v => Array.isArray(v) ? v.map(beanKeys) : v && typeof v === 'object'
  ? Object.fromEntries(Object.entries(v).map(([k, x]) => [k.charAt(0).toLowerCase() + k.slice(1), beanKeys(x)])) : v;
function gateway(req, res, body) {
  const f = form(req, body);
  if (!f.wsRandom || crypto.createHash('md5').update(f.wsRandom).digest('hex') !== f.wsRandomMd5) return send(res, 403, 'text/plain; charset=utf-8', 'wsRandomMd5 校验失败');
  const m = M[f.wsMethod];
  if (f.wsName !== 'AppComm' || !m) return send(res, 404, 'text/plain; charset=utf-8', `未知的服务：${f.wsName}.${f.wsMethod}`);
  const a = {};
  m.params.forEach((p, i) => { const v = f['arg' + i]; a[p] = v == null || v === 'NULL_EMPTY' ? null : v; });
  const r = call(f.wsMethod, a, gatewayToken);
  console.log(`${fmt(new Date())} gateway ${f.wsMethod} ${JSON.stringify(a)} -> ${r.Ret} ${r.Msg}`);
  if (r.Ret < 1) return send(res, 500, 'text/plain; charset=utf-8', r.Msg);
  if (f.wsMethod === 'Login') gatewayToken = r.Data;
  const d = r.Data === '' ? r.Msg : r.Data;
  send(res, 200, 'text/plain; charset=utf-8', typeof d === 'string' ? d : JSON.stringify(beanKeys(d)));
}
// seed users are unpaid; only this call, which tests make, makes one paid
function member(req, res, body) {
  const f = form(req, body), u = users.find(x => x.UserLoginName === f.name), days = int(f.days);
  if (!u || days < 1) return send(res, 404, 'text/plain; charset=utf-8', '没有该用户或天数');
  u.Level = Math.max(u.Level, 1); u.EndDate = ymd(at(days));
  send(res, 200, 'text/plain; charset=utf-8', u.EndDate);
}
let uploads = 0;
function upload(req, res, body) {
  if (!body.length) return send(res, 400, 'text/plain; charset=utf-8', '没有文件内容');
  const ext = /^\.[A-Za-z0-9]{1,8}$/.test(req.headers.ext || '') ? req.headers.ext : '', name = `${Date.now()}${++uploads}${ext}`;
  fs.mkdirSync(path.join(FILES, 'upload'), { recursive: true });
  fs.writeFileSync(path.join(FILES, 'upload', name), body);
  send(res, 200, 'text/plain; charset=utf-8', `${HOST}/files/upload/${name}`);
}
const TYPES = { '.png': 'image/png', '.apk': 'application/vnd.android.package-archive', '.txt': 'text/plain; charset=utf-8',
  '.html': 'text/html; charset=utf-8', '.doc': 'application/msword', '.xls': 'application/vnd.ms-excel' };
function file(res, rel) {
  const f = path.join(FILES, rel);
  if (!f.startsWith(FILES + path.sep) || !fs.existsSync(f) || !fs.statSync(f).isFile()) return send(res, 404, 'text/plain; charset=utf-8', '文件不存在');
  send(res, 200, TYPES[path.extname(f).toLowerCase()] || 'application/octet-stream', fs.readFileSync(f));
}
function send(res, code, type, data) {
  const buf = Buffer.isBuffer(data) ? data : Buffer.from(data, 'utf8');
  res.writeHead(code, { 'Content-Type': type, 'Content-Length': buf.length });
  res.end(buf);
}

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => {
    const body = Buffer.concat(chunks), post = req.method === 'POST';
    try {
      const p = decodeURIComponent(new URL(req.url, HOST).pathname);
      if (post && /^\/AppComm\.asmx$/i.test(p)) return soap(req, res, body);
      if (/^\/AppWebAPI\/?$/i.test(p)) return release(req, res, body);
      if (post && p === '/gateway') return gateway(req, res, body);
      if (post && p === '/upload') return upload(req, res, body);
      if (post && p === '/member') return member(req, res, body);
      if (p.startsWith('/files/')) return file(res, p.slice(7));
      const m = /^\/info\/(\d+)\.html$/.exec(p), info = m && findInfo(m[1]);
      if (info) return send(res, 200, 'text/html; charset=utf-8', `<html><head><meta charset="utf-8"><title>${info.InfoTitle}</title></head><body>${infoHtml(info)}</body></html>`);
      send(res, 404, 'text/plain; charset=utf-8', '找不到该地址');
    } catch (e) { console.error(e); send(res, 500, 'text/plain; charset=utf-8', String(e)); }
  });
}).listen(PORT, '127.0.0.1', () => console.log(`stand-in server listening on 127.0.0.1:${PORT}`));
