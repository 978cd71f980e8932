// Stands in for the app's PHP backend (index.php?c=…&a=…) and for the Baidu weather web API
// (/telematics/v3/weather). Node built-ins only. Store seeded from data.json, kept in memory;
// uploads go to a temp dir; any other path answers a picture (uploaded file or placeholder PNG).
'use strict';
const http = require('http'), fs = require('fs'), path = require('path'), os = require('os');
const zlib = require('zlib'), crypto = require('crypto');

const db = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const UPLOADS = fs.mkdtempSync(path.join(os.tmpdir(), 'yanan-uploads-'));
const PORT = Number(process.env.PORT) || 8080;
const tokens = new Map(); // token -> uid

// ---------- helpers ----------
const pad = n => String(n).padStart(2, '0');
const now = () => { const d = new Date(); return `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`; };
const ok = info => ({ status: true, info });
const fail = info => ({ status: false, info });
const hash = pw => crypto.createHash('sha256').update(String(pw)).digest('hex');
const nextId = t => db[t].reduce((m, r) => Math.max(m, r.id), 0) + 1;
const byId = (t, id) => db[t].find(r => String(r.id) === String(id));
const user = uid => byId('users', uid) || { name: '', img: '' };
const newest = rows => rows.slice().sort((a, b) => b.id - a.id);
const blank = v => v === undefined || String(v).trim() === '';

// rows after the row with id = lastid (in the given order), at most listRows (default 10)
function page(rows, p) {
	const i = blank(p.lastid) ? -1 : rows.findIndex(r => String(r.id) === String(p.lastid));
	const n = parseInt(p.listRows, 10) > 0 ? parseInt(p.listRows, 10) : 10;
	return rows.slice(i + 1, i + 1 + n);
}

// the user whose token this is, if the token belongs to uid
function auth(p) {
	const uid = tokens.get(String(p.token || ''));
	return uid !== undefined && String(uid) === String(p.uid) ? byId('users', uid) : null;
}
const needLogin = fail('请先登录（token无效或已过期）');

function login(u) {
	const token = crypto.randomBytes(16).toString('hex');
	tokens.set(token, u.id);
	u.last_login_at = now();
	return { uid: u.id, name: u.name, mob: u.mob, isactive: u.isactive, is_active: u.isactive, last_login_at: u.last_login_at, token, img: u.img };
}

// km between two points (haversine)
function distance(lat1, lng1, lat2, lng2) {
	const r = x => x * Math.PI / 180, dLat = r(lat2 - lat1), dLng = r(lng2 - lng1);
	const a = Math.sin(dLat / 2) ** 2 + Math.cos(r(lat1)) * Math.cos(r(lat2)) * Math.sin(dLng / 2) ** 2;
	return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
}

function geohash(lat, lng, len = 8) {
	const B = '0123456789bcdefghjkmnpqrstuvwxyz';
	let la = [-90, 90], lo = [-180, 180], s = '', bit = 0, ch = 0, even = true;
	while (s.length < len) {
		const rg = even ? lo : la, v = even ? lng : lat, mid = (rg[0] + rg[1]) / 2;
		ch = ch * 2 + (v >= mid ? 1 : 0);
		if (v >= mid) rg[0] = mid; else rg[1] = mid;
		even = !even;
		if (++bit === 5) { s += B[ch]; bit = 0; ch = 0; }
	}
	return s;
}

// trip length in days, both ends counted ("2027-1-2" .. "2027-1-2" = 1)
function tripDays(t) {
	const d = s => { const m = /(\d{4})\D+(\d{1,2})\D+(\d{1,2})/.exec(s || ''); return m ? Date.UTC(+m[1], m[2] - 1, +m[3]) : NaN; };
	return Math.round((d(t.enddate) - d(t.senddate)) / 86400000) + 1;
}
const TYLES = { 1: '自驾游', 2: '自助游' };

// ---------- item views ----------
const jbItem = t => {
	const joined = db.baoming.filter(b => b.jbid === t.id);
	return Object.assign({}, t, { nowPeopleNum: joined.length, baomingNum: joined.length, uidname: user(t.uid).name });
};
const tclhItem = t => Object.assign({}, t, {
	uidname: user(t.uid).name, uidpic: user(t.uid).img,
	zan: db.tclhzan.filter(z => z.tclhid === t.id).length,
	plcount: db.tclhpl.filter(c => c.tclhid === t.id).length
});
const zanItems = p => page(newest(db.tclhzan.filter(z => String(z.tclhid) === String(p.id))), p)
	.map(z => ({ id: z.id, tclhid: z.tclhid, created_at: z.created_at, username: user(z.uid).name }));
const plItems = p => page(newest(db.tclhpl.filter(c => String(c.tclhid) === String(p.id))), p)
	.map(c => Object.assign({}, c, { username: user(c.uid).name, uidpic: user(c.uid).img }));

// ---------- actions: "c/a" (lower case) -> handler(params, files, req) ----------
const A = {
	'user/register'(p) {
		if (blank(p.name) || blank(p.password) || blank(p.email)) return fail('用户名、密码和邮箱不能为空');
		if (db.users.some(u => u.name === p.name || u.email === p.email)) return fail('用户名或邮箱已被注册');
		const u = { id: nextId('users'), name: p.name, email: p.email, password: hash(p.password), mob: '', img: '', cover: '', isactive: '1', last_login_at: '', created_at: now() };
		db.users.push(u);
		return ok(login(u));
	},
	'user/login'(p) {
		const u = db.users.find(u => (u.name === p.logname || u.email === p.logname) && u.password === hash(p.password));
		return u && !blank(p.logname) ? ok(login(u)) : fail('账号或密码错误');
	},
	'user/logout'(p) {
		if (!auth(p)) return needLogin;
		tokens.delete(String(p.token));
		return ok('退出成功');
	},
	'user/update'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		u.img = p.img || '';
		return ok('更新成功');
	},
	'upload/uploads'(p, files) {
		if (!auth(p)) return needLogin;
		const f = files.photo;
		if (!f || !f.data.length) return fail('请选择要上传的图片');
		const ext = (path.extname(f.filename || '').slice(1) || (f.type || '').split('/')[1] || '').toLowerCase();
		if (!['jpg', 'jpeg', 'gif', 'png'].includes(ext)) return fail('只允许上传jpg、jpeg、gif、png格式的图片');
		const name = `${Date.now()}${crypto.randomBytes(4).toString('hex')}.${ext}`;
		fs.writeFileSync(path.join(UPLOADS, name), f.data);
		return ok([{ pic: 'uploads/' + name }]);
	},
	'jd/lists'(p) {
		// class 1–3 filters; no class or another value (the app's search sends class=4) means all
		let rows = db.jd.filter(r => !['1', '2', '3'].includes(String(p.class)) || String(r.class) === String(p.class));
		if (!blank(p.kw)) rows = rows.filter(r => r.title.includes(p.kw) || r.content.includes(p.kw));
		return ok(page(newest(rows), p));
	},
	'jd/pllists'(p) {
		const rows = newest(db.jdpl.filter(c => String(c.jdid) === String(p.jdid)));
		return ok(page(rows, p).map(c => Object.assign({}, c, { username: user(c.uid).name, userpic: user(c.uid).img })));
	},
	'xl/lists'(p) {
		const f = ['recommend', 'hots', 'price', 'days'].includes(p.order) ? p.order : null;
		const dir = p.ordertype === 'asc' ? 1 : -1;
		const rows = db.xl.slice().sort((a, b) => (f && (a[f] - b[f]) * dir) || b.id - a.id);
		return ok(page(rows, p).map(r => ({ id: r.id, title: r.title, pic: r.pic, content: r.content, recommend: r.recommend, hots: r.hots, price: r.price, days: r.days })));
	},
	'yagb/lists': p => ok(page(newest(db.yagb.filter(r => blank(p.types) || String(r.types) === String(p.types))), p)),
	'yagb/view'(p) {
		const r = byId('yagb', p.id);
		return r ? ok(r) : fail('内容不存在');
	},
	'cxts/lists': p => ok(page(newest(db.cxts), p)),
	'jtzn/lists': p => ok(page(newest(db.jtzn), p)),
	'drs/lists': p => ok(page(newest(db.drs), p)),
	'tsxc/lists': p => ok(page(newest(db.tsxc), p)),
	'wdsb/lists'(p) {
		const lat = parseFloat(p.lo), lng = parseFloat(p.la);
		if (isNaN(lat) || isNaN(lng)) return fail('缺少位置参数');
		const n = parseInt(p.n, 10) >= 0 ? parseInt(p.n, 10) : 2;
		const rows = db.wdsb.filter(r => blank(p.types) || r.types === p.types).map(r => {
			const d = distance(lat, lng, +r.adds_x, +r.adds_y);
			return Object.assign({}, r, { distance: Number(d.toFixed(n)), adds_hash: geohash(+r.adds_x, +r.adds_y), _d: d });
		}).sort((a, b) => a._d - b._d || b.id - a.id);
		return ok(page(rows, p).map(r => { delete r._d; return r; }));
	},
	'wdsb/pllists'(p) {
		const rows = newest(db.wdsbpl.filter(c => String(c.wdsbid) === String(p.id)));
		return ok(page(rows, p).map(c => ({ id: c.id, username: user(c.uid).name, created_at: c.created_at, content: c.content, userpic: user(c.uid).img })));
	},
	'jb/lists'(p) {
		const ty = TYLES[p.types] || p.types, days = parseInt(p.days, 10);
		const rows = db.jb.filter(t => (blank(ty) || t.tyles === ty) &&
			(isNaN(days) || (days >= 7 ? tripDays(t) > 5 : tripDays(t) <= days)));
		return ok(page(newest(rows), p).map(jbItem).map(t => ({ id: t.id, title: t.title, tyles: t.tyles, pic: t.pic, senddate: t.senddate, enddate: t.enddate,
			departure: t.departure, destination: t.destination, nowPeopleNum: t.nowPeopleNum, interested: t.interested })));
	},
	'jb/view'(p) {
		const t = byId('jb', p.id);
		if (!t) return fail('结伴信息不存在');
		const users = newest(db.baoming.filter(b => b.jbid === t.id)).map(b => ({ name: user(b.uid).name, img: user(b.uid).img }));
		return ok(Object.assign(jbItem(t), { baomingUsers: users }));
	},
	'jb/add'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		if (['title', 'senddate', 'enddate', 'departure', 'destination'].some(k => blank(p[k]))) return fail('请填写完整的结伴信息');
		const t = { id: nextId('jb'), uid: u.id, title: p.title, pic: p.pic || '', tyles: TYLES[p.tyles] || p.tyles || '', senddate: p.senddate, enddate: p.enddate,
			departure: p.departure, destination: p.destination, peopleNum: parseInt(p.peopleNum, 10) || 1, interested: 0,
			contact: p.contact || '', contect: p.contect || '', created_at: now(), updated_at: now() };
		db.jb.push(t);
		return ok('发起成功');
	},
	'jb/baoming'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		const t = byId('jb', p.id);
		if (!t) return fail('结伴信息不存在');
		if (db.baoming.some(b => b.jbid === t.id && b.uid === u.id)) return fail('已报名');
		db.baoming.push({ id: nextId('baoming'), jbid: t.id, uid: u.id, created_at: now() });
		return ok('报名成功');
	},
	'jb/interested'(p) {
		const t = byId('jb', p.jbid);
		if (!t) return fail('结伴信息不存在');
		t.interested++;
		return ok(String(t.interested));
	},
	'jb/lylists'(p) {
		const rows = newest(db.jbly.filter(m => String(m.jbid) === String(p.id) && !m.upid));
		return ok(page(rows, p).map(m => {
			const rep = newest(db.jbly.filter(r => r.upid === m.id))[0];
			return Object.assign({}, m, { username: user(m.uid).name, plcontent: rep ? rep.content : '' });
		}));
	},
	'jb/liuyan'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		if (!byId('jb', p.id)) return fail('结伴信息不存在');
		if (blank(p.content)) return fail('留言内容不能为空');
		db.jbly.push({ id: nextId('jbly'), jbid: Number(p.id), upid: 0, uid: u.id, content: p.content, created_at: now() });
		return ok('留言成功');
	},
	'jb/repliuyan'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		const m = byId('jbly', p.upid);
		if (!m || m.upid || String(m.jbid) !== String(p.id)) return fail('留言不存在');
		if (blank(p.content)) return fail('回复内容不能为空');
		db.jbly.push({ id: nextId('jbly'), jbid: m.jbid, upid: m.id, uid: u.id, content: p.content, created_at: now() });
		return ok('回复成功');
	},
	'jb/delliuyan'(p) {
		const m = byId('jbly', p.id);
		if (!m) return fail('留言不存在');
		db.jbly = db.jbly.filter(r => r.id !== m.id && r.upid !== m.id);
		return ok('删除成功');
	},
	'tclh/lists': p => ok(page(newest(db.tclh), p).map(tclhItem)),
	'tclh/add'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		if (blank(p.content)) return fail('内容不能为空');
		db.tclh.push({ id: nextId('tclh'), uid: u.id, content: p.content, adds: p.adds || '', pic: p.pic || '', created_at: now(), updated_at: now() });
		return ok('发布成功');
	},
	'tclh/zanlists': p => ok(zanItems(p)),
	'wdzj/zanlists': p => ok(zanItems(p)),
	'tclh/zan'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		const t = byId('tclh', p.id);
		if (!t) return fail('内容不存在');
		if (db.tclhzan.some(z => z.tclhid === t.id && z.uid === u.id)) return fail('您已经赞过了');
		db.tclhzan.push({ id: nextId('tclhzan'), tclhid: t.id, uid: u.id, created_at: now() });
		return ok('点赞成功');
	},
	'tclh/pladd'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		const t = byId('tclh', p.id);
		if (!t) return fail('内容不存在');
		if (blank(p.content)) return fail('评论内容不能为空');
		db.tclhpl.push({ id: nextId('tclhpl'), tclhid: t.id, upid: 0, uid: u.id, content: p.content, created_at: now() });
		return ok('评论成功');
	},
	'tclh/pllists': p => ok(plItems(p)),
	'wdzj/pllists': p => ok(plItems(p)),
	'wdzj/lists'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		return Object.assign(ok(page(newest(db.tclh.filter(t => t.uid === u.id)), p).map(tclhItem)), { ps: u.cover || '' });
	},
	'wdzj/coverpic'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		u.cover = p.pic || '';
		return ok('更换成功');
	},
	'jianyi/lists'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		return ok(page(newest(db.jianyi.filter(j => j.uid === u.id)), p).map(j => {
			const r = j.repuid == null ? null : user(j.repuid);
			return { id: j.id, created_at: j.created_at, uid: j.uid, content: j.content, repcontent: j.repcontent, repuid: j.repuid,
				username: u.name, userpic: u.img, repusername: r && r.name, repuserpic: r && r.img };
		}));
	},
	'jianyi/add'(p) {
		const u = auth(p);
		if (!u) return needLogin;
		if (blank(p.content)) return fail('反馈内容不能为空');
		db.jianyi.push({ id: nextId('jianyi'), uid: u.id, content: p.content, created_at: now(), repcontent: null, repuid: null });
		return ok('提交成功');
	}
};

// ---------- weather (Baidu telematics replacement) ----------
// the stored forecast of the city, one entry a day from today; dates labelled like Baidu's
function weather(p, base) {
	const city = String(p.location || '').replace(/市$/, '');
	const days = db.weather[city];
	if (!days) return { error: -3, status: 'No result available' };
	const label = i => {
		const t = new Date(Date.now() + i * 86400000), w = '周' + '日一二三四五六'[t.getDay()];
		return i ? w : `${w} ${t.getMonth() + 1}月${t.getDate()}日 (实时：${days[0].now})`;
	};
	return { error: 0, status: 'success', date: now().slice(0, 10), results: [{ currentCity: city, weather_data: days.map((d, i) => ({
		date: label(i), dayPictureUrl: `${base}images/weather/day/${d.day}.png`, nightPictureUrl: `${base}images/weather/night/${d.night}.png`,
		weather: d.weather, wind: d.wind, temperature: d.temperature })) }] };
}

// ---------- pictures ----------
function crc32(buf) {
	let c = ~0;
	for (const b of buf) { c ^= b; for (let k = 0; k < 8; k++) c = (c >>> 1) ^ (0xEDB88320 & -(c & 1)); }
	return ~c >>> 0;
}
function pngChunk(type, data) {
	const td = Buffer.concat([Buffer.from(type, 'ascii'), data]), b = Buffer.alloc(4), c = Buffer.alloc(4);
	b.writeUInt32BE(data.length); c.writeUInt32BE(crc32(td));
	return Buffer.concat([b, td, c]);
}
// a plain 64x64 PNG of one colour: "missing art"
function solidPng(w, h, rgb) {
	const ihdr = Buffer.alloc(13);
	ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2;
	const row = Buffer.alloc(1 + w * 3);
	for (let x = 0; x < w; x++) row.set(rgb, 1 + x * 3);
	return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), pngChunk('IHDR', ihdr),
		pngChunk('IDAT', zlib.deflateSync(Buffer.concat(Array(h).fill(row)))), pngChunk('IEND', Buffer.alloc(0))]);
}
const PLACEHOLDER = solidPng(64, 64, [176, 196, 222]);
const MIME = { '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.gif': 'image/gif', '.png': 'image/png' };

function picture(pathname, res) {
	const m = /^\/uploads\/([^/]+)$/.exec(pathname);
	const file = m && path.join(UPLOADS, path.basename(m[1]));
	if (file && fs.existsSync(file)) {
		res.writeHead(200, { 'Content-Type': MIME[path.extname(file).toLowerCase()] || 'application/octet-stream' });
		return res.end(fs.readFileSync(file));
	}
	res.writeHead(200, { 'Content-Type': 'image/png' });
	res.end(PLACEHOLDER);
}

// ---------- request parsing ----------
function parseBody(buf, type, params, files) {
	if (!buf.length) return;
	if (/application\/x-www-form-urlencoded/i.test(type)) {
		for (const [k, v] of new URLSearchParams(buf.toString('utf8'))) params[k] = v;
		return;
	}
	const bm = /multipart\/form-data.*boundary=(?:"([^"]+)"|([^;\s]+))/i.exec(type);
	if (!bm) return;
	const sep = Buffer.from('--' + (bm[1] || bm[2]));
	let pos = buf.indexOf(sep);
	while (pos >= 0) {
		const start = pos + sep.length, next = buf.indexOf(sep, start);
		if (next < 0) break;
		const part = buf.slice(start, next), he = part.indexOf('\r\n\r\n');
		if (he >= 0) {
			const head = part.slice(0, he).toString('utf8');
			let data = part.slice(he + 4);
			if (data.slice(-2).toString() === '\r\n') data = data.slice(0, -2);
			const name = /name="([^"]*)"/i.exec(head), fn = /filename="([^"]*)"/i.exec(head), ct = /content-type:\s*([^\r\n]+)/i.exec(head);
			if (name && fn) files[name[1]] = { filename: fn[1], type: ct ? ct[1] : '', data };
			else if (name) params[name[1]] = data.toString('utf8');
		}
		pos = next;
	}
}

function send(res, obj) {
	res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
	res.end(JSON.stringify(obj));
}

const server = http.createServer((req, res) => {
	const chunks = [];
	req.on('data', c => chunks.push(c));
	req.on('end', () => {
		let url;
		try { url = new URL('http://localhost' + req.url.replace(/^\/+/, '/')); } catch (e) { url = new URL('http://localhost/'); }
		const params = {}, files = {};
		for (const [k, v] of url.searchParams) params[k] = v;
		try { parseBody(Buffer.concat(chunks), req.headers['content-type'] || '', params, files); } catch (e) { /* a bad body adds nothing */ }
		const base = `http://${req.headers.host || '127.0.0.1:' + PORT}/`;
		if (url.pathname === '/index.php') {
			const act = A[`${params.c || ''}/${params.a || ''}`.toLowerCase()];
			if (!act) return send(res, fail('未知的请求'));
			try { send(res, act(params, files, req)); } catch (e) { console.error(e); send(res, fail('服务器错误')); }
		} else if (url.pathname === '/telematics/v3/weather') send(res, weather(params, base));
		else picture(url.pathname, res);
	});
});
for (const sig of ['SIGINT', 'SIGTERM']) process.on(sig, () => { fs.rmSync(UPLOADS, { recursive: true, force: true }); process.exit(0); });
server.listen(PORT, '127.0.0.1', () => console.log(`stub server on http://127.0.0.1:${PORT}/ (uploads in ${UPLOADS})`));
