<%@ include file="/init.jsp" %>

<portlet:resourceURL escapeXml="false" id="reportResource" var="reportURL" />
<portlet:resourceURL escapeXml="false" id="claimReportCSVResource" var="csvURL" />
<portlet:resourceURL escapeXml="false" id="claimReportDeleteResource" var="deleteURL" />

<p>
	<label for="<portlet:namespace />fromDate"><liferay-ui:message key="from-date" /></label>
	<input id="<portlet:namespace />fromDate" placeholder="dd-mm-yyyy" type="text" />
	<label for="<portlet:namespace />toDate"><liferay-ui:message key="to-date" /></label>
	<input id="<portlet:namespace />toDate" placeholder="dd-mm-yyyy" type="text" />
	<button id="<portlet:namespace />search" type="button"><liferay-ui:message key="search" /></button>
	<a href="<%= _v(csvURL) %>" id="<portlet:namespace />csv"><liferay-ui:message key="csv" /></a>
	<button id="<portlet:namespace />delete" type="button"><liferay-ui:message key="delete" /></button>
</p>

<table>
	<thead>
		<tr id="<portlet:namespace />head">
			<th><liferay-ui:message key="name" /></th>
			<th><liferay-ui:message key="policy-no" /></th>
			<th><liferay-ui:message key="submission-date" /></th>
			<th><liferay-ui:message key="claim-type" /></th>
			<th><liferay-ui:message key="claim-no" /></th>
		</tr>
	</thead>
	<tbody id="<portlet:namespace />rows"></tbody>
</table>

<p>
	<button id="<portlet:namespace />previous" type="button"><liferay-ui:message key="previous" /></button>
	<span id="<portlet:namespace />info"></span>
	<button id="<portlet:namespace />next" type="button"><liferay-ui:message key="next" /></button>
</p>

<script>
	(function() {
		var ns = '<portlet:namespace />';
		var columns = ['insuredName', 'policyNo', 'createDate', 'type', 'claimNo'];
		var table = {echo: 0, start: 0, length: 10, column: 2, direction: 'desc', total: 0};

		function byId(id) {
			return document.getElementById(ns + id);
		}

		// the dates are portlet parameters, so they carry the namespace
		function dates() {
			return '&' + ns + 'fromDate=' + encodeURIComponent(byId('fromDate').value) + '&' + ns + 'toDate=' + encodeURIComponent(byId('toDate').value);
		}

		// the table parameters are read from the original request by their DataTables 1.9 names
		function load() {
			var echo = ++table.echo;
			var xhr = new XMLHttpRequest();

			xhr.open('GET', '<%= reportURL %>' + dates() + '&sEcho=' + echo + '&iDisplayStart=' + table.start + '&iDisplayLength=' + table.length + '&iSortCol_0=' + table.column + '&sSortDir_0=' + table.direction + '&iSortingCols=1&sColumns=' + columns.join(','));
			xhr.onload = function() {
				var data = JSON.parse(xhr.responseText);

				if (data.sEcho != echo) {
					return;
				}

				var rows = byId('rows');

				rows.innerHTML = '';

				data.aaData.forEach(function(item) {
					var tr = rows.insertRow();

					columns.forEach(function(column) {
						tr.insertCell().textContent = item[column];
					});
				});

				table.total = data.iTotalDisplayRecords;
				byId('info').textContent = (table.total ? table.start + 1 : 0) + ' - ' + (table.start + data.aaData.length) + ' / ' + table.total;
			};
			xhr.send();
		}

		byId('search').addEventListener('click', function() {
			table.start = 0;
			load();
		});

		byId('previous').addEventListener('click', function() {
			if (table.start > 0) {
				table.start = Math.max(0, table.start - table.length);
				load();
			}
		});

		byId('next').addEventListener('click', function() {
			if (table.start + table.length < table.total) {
				table.start += table.length;
				load();
			}
		});

		Array.prototype.forEach.call(byId('head').cells, function(th, i) {
			th.addEventListener('click', function() {
				table.direction = (table.column == i && table.direction == 'asc') ? 'desc' : 'asc';
				table.column = i;
				load();
			});
		});

		byId('csv').addEventListener('click', function() {
			this.href = '<%= csvURL %>' + dates();
		});

		byId('delete').addEventListener('click', function() {
			if (!confirm('<%= HtmlUtil.escapeJS(LanguageUtil.get(request, "delete-claims-confirm")) %>')) {
				return;
			}

			var xhr = new XMLHttpRequest();

			xhr.open('POST', '<%= deleteURL %>' + dates());
			xhr.onload = function() {
				table.start = 0;
				load();
			};
			xhr.send();
		});

		load();
	})();
</script>
